/*
 * Reads the message and the location sending frequency from a successful driver location update
 * reply, and hands both to the caller's success callback.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class PAPIManagerUpdateDriverLocationResponse(private val success: (Int, String) -> Unit) : (JSONObject) -> (Unit) {

    override fun invoke(jsonResponse: JSONObject) {
        // getString and getInt throw JSONException when a key is missing, and the callback is then
        // skipped.
        val message = jsonResponse.getString("message")
        val frequency = jsonResponse.getInt("location_sending_frequency")

        // The frequency goes first, to match the callback's (Int, String) order, even though it is
        // read second.
        success(frequency, message) // Calls client 'success' block.
    }

}
