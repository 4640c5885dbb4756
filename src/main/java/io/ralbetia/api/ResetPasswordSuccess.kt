/*
 * Extracts only the message string from the response and passes it to the callback.
 */
package io.ralbetia.api

import org.json.JSONObject

class ResetPasswordSuccess(private val success: (String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val message = jsonResponse.getString("message")
        success.invoke(message)
    }
}
