/*
 * Turns a token received on success into a one-field JSON object keyed "token" and reports it
 * through the wrapped callback's onSuccess.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback

import org.json.JSONObject

internal class QuickSignupCallback( private val callback: RalbetiaRestClientCallback) :
    (String) -> Unit {
    override fun invoke(token: String) {
        val json = JSONObject()
        json.put("token", token)
        this.callback.onSuccess(json, null)
    }
}
