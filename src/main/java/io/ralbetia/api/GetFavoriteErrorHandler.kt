package io.ralbetia.api

/**
 * Takes no callback, so a failure never reaches the RalbetiaRestClientCallback.
 */
object GetFavoriteErrorHandler : (String, Int) -> Unit {
    override fun invoke(error: String, code: Int) {
        // Errors are ignored.
    }

}
