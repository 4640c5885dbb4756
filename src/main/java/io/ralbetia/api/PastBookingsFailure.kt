package io.ralbetia.api

internal class PastBookingsFailure(val failure: (String, Int) -> Unit): (String, Int) -> Unit {

    /**
     * Forwards the message and error code unchanged to the caller's callback.
     */
    override fun invoke(error: String, errorCode: Int) {
        failure(error, errorCode)
    }
}
