/*
 * Reads the message and the is_to_rate_app flag and passes both to the callback.
 */
package io.ralbetia.api

import org.json.JSONObject

class RatePastBookingSuccess(private val success: (String, Boolean) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val message = jsonResponse.getString("message")
        // getBoolean also accepts the strings true or false, ignoring case.
        val isToRateApp = jsonResponse.getBoolean("is_to_rate_app")
        success.invoke(message, isToRateApp)
    }
}
