/*
 * Packs the returned sending frequency and message into JSON for the wrapped callback's onSuccess.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback

import org.json.JSONObject

internal class UpdateDriverLocationCallback( private val callback: RalbetiaRestClientCallback) :
    (Int, String?) -> Unit {
    override fun invoke(locationSendingFrequency: Int, message: String?) {
        val json = JSONObject()
        json.put("location_sending_frequency", locationSendingFrequency)
        // A null message leaves the "message" key out, because JSONObject.put removes a key when
        // given null.
        json.put("message", message)
        callback.onSuccess(json, null)
    }
}
