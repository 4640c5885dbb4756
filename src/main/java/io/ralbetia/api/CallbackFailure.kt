package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode

/**
 * Hands a failure to the old callback type, with the server's message and its code.
 */
internal class CallbackFailure(private val callback: RalbetiaRestClientCallback) : (String, Int) -> Unit {
    override fun invoke(error: String, code: Int) {
        callback.onFailed(RalbetiaRestErrorCode.valueOf(code), error, null)
    }
}
