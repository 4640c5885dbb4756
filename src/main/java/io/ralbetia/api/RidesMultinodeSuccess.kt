/*
 * Splits one response into a PRequestInfo, a PProposition for the standard node, a list of
 * PPropositions and the message, and hands all four to the callback in that order.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PProposition
import io.ralbetia.models.backend.PRequestInfo
import org.json.JSONArray
import org.json.JSONObject

class RidesMultinodeSuccess(private val success: (PRequestInfo, PProposition, List<PProposition>, String) -> Unit) :
    (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val message = jsonResponse.getString("message")
        val requestInfo = jsonResponse.getJSONObject("reservation_info")
        val requestInstance = PRequestInfo(requestInfo)
        val standardNodeInstance = jsonResponse.getJSONObject("standard_node")
        val standardNodePProposition = PProposition(standardNodeInstance)
        // proposed_datetimes is read from inside reservation_info, not from the top level of the
        // response.
        val proposedDatetimes: JSONArray = requestInfo.getJSONArray("proposed_datetimes")
        val list = ArrayList<PProposition>()

        for (i in 0 until proposedDatetimes.length()) {
            // Each element must be a JSON object, or the cast throws before the callback runs.
            val jsonObject: JSONObject = proposedDatetimes[i] as JSONObject
            list.add(PProposition(jsonObject))
        }

        success(requestInstance, standardNodePProposition, list, message)
    }
}
