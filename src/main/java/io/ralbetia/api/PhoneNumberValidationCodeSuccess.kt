/*
 * Extracts the message string from a JSON response and passes it alone to the success callback.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class PhoneNumberValidationCodeSuccess(val success: (String) -> Unit): (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {
        val message = jsonResponse.getString("message")
        success(message)
    }
}
