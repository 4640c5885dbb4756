/*
 * Reads the phone number and the message from a successful phone validation reply and passes both
 * to the success callback.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class PAPIManagerValidatePhoneNumberResponse(private val success: (String, String) -> Unit) : (JSONObject) -> (Unit) {

    override fun invoke(jsonResponse: JSONObject) {
        val phoneNumber = jsonResponse.getString("phone_number")
        val message = jsonResponse.getString("message")

        // The phone number comes first, matching the callback's parameter order.
        success(phoneNumber, message) // Calls client 'success' block.
    }

}
