/*
 * Reads the "message" field from a successful bus line vote reply and passes that text alone to
 * the caller's success callback.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class PAPIManagerVoteForBusLinesResponse(private val success: (String) -> Unit) : (JSONObject) -> (Unit) {

    override fun invoke(jsonResponse: JSONObject) {
        val message = jsonResponse.getString("message")

        success(message) // Calls client 'success' block.
    }

}
