/*
 * Relays the cancelled-bookings request's error text and numeric code straight to the wrapped
 * handler.
 */
package io.ralbetia.api

// The failure callback.
internal class GetCancelledBookingsFailure(private val failure: (String, Int) -> Unit):
    (String, Int) -> Unit {

    override fun invoke(error: String, code: Int) {
        failure(error, code)
    }
}
