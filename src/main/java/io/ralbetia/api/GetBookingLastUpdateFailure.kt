/*
 * Relays the last-booking-update error message and numeric code without any change.
 */
package io.ralbetia.api

internal class GetBookingLastUpdateFailure(private val failure: (String, Int) -> Unit): (String, Int) -> Unit {
    override fun invoke(error: String, code: Int) {
        failure(error, code)
    }
}
