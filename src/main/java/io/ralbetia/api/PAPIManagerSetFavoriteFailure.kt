/*
 * Passes each failure's error message and code unchanged to the wrapped callback.
 */
package io.ralbetia.api

internal class PAPIManagerSetFavoriteFailure(private val failure: (String, Int) -> Unit) : (String, Int) -> Unit
{
    override fun invoke(error: String, code: Int) {
        this.failure(error, code)
    }
}
