/*
 * Turns a JSON response into a booking, a standard proposition, a list of proposed propositions
 * and a message, then hands all four to the success callback in one call.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PProposition
import org.json.JSONObject

internal class PAPIManagerSearchRequestSuccess(
    private val success: (PBooking, PProposition, List<PProposition>, String) -> Unit
): (JSONObject) -> Unit
{
    override fun invoke(jsonResponse: JSONObject) {

        // Any of these required keys being absent makes org.json throw JSONException, so the
        // success callback is never reached.
        val message = jsonResponse.getString("message")

        val jsonBookingInfo = jsonResponse.getJSONObject("reservation_info")
        val booking = PBooking(jsonBookingInfo)

        val jsonStandardNodes = jsonResponse.getJSONObject("standard_nodes")
        val proposition = PProposition(jsonStandardNodes)

        // Proposed datetimes are read from inside reservation_info, not from the top-level
        // response; an empty array gives an empty list.
        val jsonArray = jsonBookingInfo.getJSONArray("proposed_datetimes")
        val propositions = mutableListOf<PProposition>()
        for (i in 0 until jsonArray.length()) {
            // Each element is cast to JSONObject, so a non-object entry throws ClassCastException.
            val jsonItem = jsonArray.get(i) as JSONObject
            propositions.add(PProposition(jsonItem))
        }

        this.success(booking, proposition, propositions, message)
    }
}
