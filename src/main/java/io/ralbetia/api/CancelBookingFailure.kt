/*
 * Forwards a cancel-booking error message and numeric code unchanged to the wrapped callback.
 */
package io.ralbetia.api

internal class CancelBookingFailure(private val failure: (String, Int) -> Unit): (String, Int) -> Unit {
    override fun invoke(error: String, code: Int) {
        failure(error, code)
    }
}
