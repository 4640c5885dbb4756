/*
 * Copies the "cancellation_reasons" JSON array into a list of strings, keeping their order, and
 * hands that list to the callback.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class GetCancellationReasonsSuccess(private val success: (ArrayList<String>) -> Unit): (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val reasons = jsonResponse.getJSONArray("cancellation_reasons")

        val formattedReasons: ArrayList<String> = ArrayList()
        for (i in 0 until reasons.length()) {
            // Each entry must be a JSON string; otherwise this cast throws ClassCastException.
            formattedReasons.add(reasons.get(i) as String)
        }
        success(formattedReasons)
    }
}
