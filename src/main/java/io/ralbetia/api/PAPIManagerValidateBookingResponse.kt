/*
 * Builds a PBooking from the reply's "reservation" object and passes it, with an optional message,
 * to the caller's success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import org.json.JSONObject

internal class PAPIManagerValidateBookingResponse(private val success: (PBooking, String?) -> Unit) : (JSONObject) -> (Unit) {

    override fun invoke(jsonResponse: JSONObject) {
        // getJSONObject throws if "reservation" is missing, and success is then never called.
        val bookingJson = jsonResponse.getJSONObject("reservation")
        val booking = PBooking(bookingJson)

        // The message is optional: a reply without it gives null instead of a JSONException.
        val message = if (jsonResponse.has("message")) jsonResponse.getString("message") else null

        success(booking, message) // Calls client 'success' block.
    }

}
