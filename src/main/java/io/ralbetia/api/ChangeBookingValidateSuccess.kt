/*
 * Builds a booking from the entire validate-change response object and hands it to the success
 * callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import org.json.JSONObject

internal class ChangeBookingValidateSuccess(private val success: (PBooking) -> Unit): (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val booking = PBooking(jsonResponse)
        success(booking)
    }
}
