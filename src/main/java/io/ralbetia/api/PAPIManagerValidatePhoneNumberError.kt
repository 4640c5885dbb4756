/*
 * Forwards the error text and numeric code from a failed phone number validation to the caller's
 * failure callback, unchanged.
 */
package io.ralbetia.api

internal class PAPIManagerValidatePhoneNumberError(private val failure: (String, Int) -> Unit) : (String, Int) -> (Unit) {

    override fun invoke(error: String, errorCode: Int) {
        failure(error, errorCode) // Calls client 'failure' block.
    }

}
