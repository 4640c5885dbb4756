/*
 * Turns a cancel-booking JSON response into a booking built from its nested "reservation" object,
 * plus the server's "message" text, and passes both on.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import org.json.JSONObject

internal class CancelBookingSuccess(private val success: (PBooking, String) -> Unit): (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val booking = PBooking(jsonResponse.getJSONObject("reservation"))
        val message = jsonResponse.getString("message")
        success(booking, message)
    }
}
