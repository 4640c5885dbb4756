/*
 * Extracts only the token string from the sign-up response and passes it to the callback.
 */
package io.ralbetia.api

import org.json.JSONObject

class QuickSignUpSuccess(private val success: (String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val token = jsonResponse.getString("token")
        success.invoke(token)
    }
}
