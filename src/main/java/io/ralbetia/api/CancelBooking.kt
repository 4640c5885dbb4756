/*
 * Cancels a booking through the backend API. On success, the caller's callback gets one JSON
 * object holding the cancelled reservation's JSON and the server message. Failures go to the same
 * callback through CallbackFailure.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia
import io.ralbetia.models.backend.PBooking
import org.json.JSONObject

internal class CancelBooking : (Int, RalbetiaRestClientCallback) -> Unit {
    override fun invoke(bookingId: Int, callback: RalbetiaRestClientCallback) {
        Ralbetia.api.cancelBooking(
            bookingId,
            { booking: PBooking, message: String ->
                val json = JSONObject().apply {
                    put("reservation", booking.json)
                    put("message", message)
                }
                // onSuccess gets null as its second argument on this success path.
                callback.onSuccess(json, null)
            },
            CallbackFailure(callback)
        )
    }
}
