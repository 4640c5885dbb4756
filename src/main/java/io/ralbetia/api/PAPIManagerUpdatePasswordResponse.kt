/*
 * Reads the "message" field from a successful password update reply and passes that text alone to
 * the caller's success callback.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class PAPIManagerUpdatePasswordResponse(private val success: (String) -> Unit) : (JSONObject) -> (Unit) {

    override fun invoke(jsonResponse: JSONObject) {
        val message = jsonResponse.getString("message")

        success(message) // Calls client 'success' block.
    }

}
