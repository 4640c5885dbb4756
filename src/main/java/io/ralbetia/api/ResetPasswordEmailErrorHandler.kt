package io.ralbetia.api

/**
 * One stateless instance; the error text and response code are ignored.
 */
internal object ResetPasswordEmailErrorHandler : (String, Int) -> Unit {
    override fun invoke(error: String, responseCode: Int) {
        // Failures are not reported to the caller.
    }
}
