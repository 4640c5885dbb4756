/*
 * Passes an error message and status code unchanged to the wrapped failure callback.
 */
package io.ralbetia.api

class RidesMultinodeFailure(private val failure: (String, Int) -> Unit) : (String, Int) -> Unit {
    override fun invoke(error: String, errorStatusCode: Int) {
        failure(error, errorStatusCode)
    }
}
