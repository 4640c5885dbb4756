package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError
import org.json.JSONObject

/**
 * Hands a failure to the old callback type, with the server's message and its code; an invalid
 * or missing token and no active user go to onAuthenticationFailed, as RalbetiaRestClient does.
 */
internal class CallbackFailure(private val callback: RalbetiaRestClientCallback) : (String, Int) -> Unit {
    override fun invoke(error: String, code: Int) {
        val errorCode = RalbetiaRestErrorCode.valueOf(code)
        if (errorCode.isAuthenticationFailure) {
            callback.onAuthenticationFailed(JSONError(JSONObject().put("detail", JSONObject().put("code", code).put("message", error))))
        } else {
            callback.onFailed(errorCode, error, null)
        }
    }
}
