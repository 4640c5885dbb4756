/*
 * Passes a driver-deviation confirmation error and code straight to the callback.
 */
package io.ralbetia.api

internal class ConfirmDriverDeviationFailure(private val failure: (String, Int )-> Unit) : (String, Int) -> Unit {

    override fun invoke(error: String, code: Int) {
        failure(error, code)
    }
}
