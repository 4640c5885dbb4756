/*
 * Has the (String, Int) shape of an error handler, but its body does nothing with either value.
 */
package io.ralbetia.api

object ErrorHandlerFunction : (String, Int) -> Unit {
    override fun invoke(error: String, code: Int) {
        // Errors are ignored
    }
}
