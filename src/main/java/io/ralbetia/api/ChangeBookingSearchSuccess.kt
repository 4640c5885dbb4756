/*
 * Parses a change-booking search response and hands two results to the callback. The booking is
 * built from the whole response object, not from a nested key. Each entry of "proposed_datetimes"
 * becomes a PProposition, kept in array order.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PProposition
import org.json.JSONObject

internal class ChangeBookingSearchSuccess(private val success: (PBooking, ArrayList<PProposition>) -> Unit): (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val booking = PBooking(jsonResponse)
        val propositions = jsonResponse.getJSONArray("proposed_datetimes")

        val formattedPropositions: ArrayList<PProposition> = ArrayList()
        // An empty array yields an empty list, and any entry that is not a JSON object makes the
        // cast throw.
        for (i in 0 until propositions.length()) {
            formattedPropositions.add(
                PProposition(
                    propositions.get(i) as JSONObject
                )
            )
        }
        success(booking, formattedPropositions)
    }
}
