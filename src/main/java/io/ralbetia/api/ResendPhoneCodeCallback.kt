/*
 * Puts the resend result message into a JSON object under "message" and delivers it through the
 * wrapped callback's onSuccess.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback

import org.json.JSONObject

internal class ResendPhoneCodeCallback( private val callback: RalbetiaRestClientCallback) :
    (String) -> Unit {
    override fun invoke(message: String) {
        val json = JSONObject()
        json.put("message", message)
        this.callback.onSuccess(json, null)
    }
}
