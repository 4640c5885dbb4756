/*
 * Passes a change-booking search error message and numeric code through unchanged.
 */
package io.ralbetia.api

internal class ChangeBookingSearchFailure(private val failure: (String, Int) -> Unit): (String, Int ) -> Unit {
    override fun invoke(error: String, code: Int) {
        failure(error, code)
    }
}
