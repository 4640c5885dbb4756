/*
 * Converts a JSON response into a PBooking built from its reservation_info object plus a list of
 * PProposition objects, and passes both with the response message to the success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PProposition
import org.json.JSONObject

/**
 * Transformation de la réponse en objet PBooking + liste de PProposition
 */
internal class RidesSuccess(val success: (PBooking, MutableList<PProposition>, String) -> Unit): (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {
        val message = jsonResponse.getString("message")
        val jsonBookingInfo = jsonResponse.getJSONObject("reservation_info")
        val bookingInfo = PBooking(jsonBookingInfo)
        // The proposed_datetimes array is read from inside reservation_info, not from the top
        // level of the response.
        val jsonArray = jsonBookingInfo.getJSONArray("proposed_datetimes")
        val propositions = mutableListOf<PProposition>()
        val len = jsonArray.length()
        for (i in 0 until len) {
            val jsonObject = jsonArray.get(i) as JSONObject
            propositions.add(PProposition(jsonObject))
        }
        success(bookingInfo, propositions, message)
    }
}
