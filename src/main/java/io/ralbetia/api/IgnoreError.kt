package io.ralbetia.api

/**
 * Every caller passes this object, so no callback here ever receives a failure.
 */
internal object IgnoreError : (String, Int) -> Unit {
    override fun invoke(error: String, code: Int) {
        // Errors are not reported to the caller.
    }
}
