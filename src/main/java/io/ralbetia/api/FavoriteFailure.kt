/*
 * Passes an error message and its code to the wrapped failure callback.
 */
package io.ralbetia.api

internal class FavoriteFailure(private val failure: (String, Int) -> Unit) : (String, Int) -> Unit {

    override fun invoke(error: String, errorCode: Int) {
        failure(error, errorCode)
    }
}
