/*
 * Turns a JSON response into a list of PDriverService entries, a shift count and a message, then
 * passes all three to the success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDriverService
import org.json.JSONObject

internal class CancelledDriverServicesSuccess(private val success: (List<PDriverService>, Int, String) -> Unit) : (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {
        val responseMessage = jsonResponse.getString("message")
        // The count comes straight from shifts_count rather than the list size, so the two values
        // can differ.
        val shiftsCount= jsonResponse.getInt("shifts_count")
        val jsonObjectList  = jsonResponse.getJSONArray("shifts")

        val cancelledDriversServiceArray = mutableListOf<PDriverService>()
        for (i in 0 until jsonObjectList.length()) {
            // A shifts element that is not a JSON object fails this cast, and the success callback
            // is not called.
            val jsonObject = jsonObjectList[i] as JSONObject
            cancelledDriversServiceArray.add(PDriverService(jsonObject))
        }
        success(cancelledDriversServiceArray,shiftsCount ,responseMessage)
    }
}
