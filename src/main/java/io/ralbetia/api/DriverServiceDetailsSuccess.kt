/*
 * Parses the service_places array into a list of PPlace objects and passes it with the response
 * message to the success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PPlace
import org.json.JSONObject

internal class DriverServiceDetailsSuccess(private val success: (List<PPlace>, String) -> Unit) : (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {
        val responseMessage = jsonResponse.getString("message")
        val jsonObjectList  = jsonResponse.getJSONArray("service_places")

        // Holds PPlace entries in array order; an empty service_places array gives an empty list.
        val cancelledDriversServiceArray = mutableListOf<PPlace>()

        for (i in 0 until jsonObjectList.length()) {
            // A non-object element fails this cast, so the success callback is not called.
            val jsonObject = jsonObjectList[i] as JSONObject
            cancelledDriversServiceArray.add(PPlace(jsonObject))
        }
        success(cancelledDriversServiceArray, responseMessage)
    }
}
