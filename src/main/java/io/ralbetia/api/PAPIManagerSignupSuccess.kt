/*
 * Reads the token field from a JSON response and hands that string to the success callback.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class PAPIManagerSignupSuccess(private val success: (String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val authToken = jsonResponse.getString("token")
        this.success(authToken)
    }
}
