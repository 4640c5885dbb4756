/*
 * Looks up a request between two stop ids and reshapes the reply. The booking info becomes
 * reservation_info, with the propositions added as proposed_datetimes, while the standard nodes
 * and the message sit beside it at the top level.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback

import io.ralbetia.Ralbetia
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PProposition

import org.json.JSONArray
import org.json.JSONObject

object SearchRequestFunction : (Int, Int, RalbetiaRestClientCallback) -> Unit
{
    override fun invoke(idStartPoint: Int, idEndPoint: Int, callback: RalbetiaRestClientCallback)
    {
        // The message is nullable; with org.json, putting a null value removes the key, so a null
        // message leaves no message field.
        Ralbetia.api.searchRequest(idStartPoint, idEndPoint, { bookingInfo: PBooking, standardNodes: PProposition, propositions: List<PProposition>, message: String? ->

            // set up result objects
            val result = JSONObject()
            val propositionsJson = JSONArray()
            val reservationInfo = bookingInfo.json

            // set message if any
            result.put("message", message)
            result.put("standard_nodes", standardNodes.json)


            // set propositions to JSON
            for (prop in propositions)
            {
                propositionsJson.put(prop.json)
            }

            // The array keeps the list order; an empty list still yields an empty
            // proposed_datetimes array.
            reservationInfo.put("proposed_datetimes", propositionsJson)

            result.put("reservation_info", reservationInfo)
            callback.onSuccess(result, null)
        }, CallbackFailure(callback))
    }
}
