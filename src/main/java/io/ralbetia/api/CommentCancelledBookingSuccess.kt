/*
 * Extracts only the "message" string from the response; getString throws JSONException when that
 * key is absent.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class CommentCancelledBookingSuccess(private val success: (String) -> Unit): (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val message = jsonResponse.getString("message")
        success(message)
    }
}
