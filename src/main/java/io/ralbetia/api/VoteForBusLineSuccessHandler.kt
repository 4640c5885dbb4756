/*
 * Adapts a plain message callback to RalbetiaRestClientCallback by wrapping the message in a JSON
 * object under the key message.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import org.json.JSONObject

internal class VoteForBusLineSuccessHandler(private val callback: RalbetiaRestClientCallback) : (String) -> Unit {
    override fun invoke(message: String) {
        val jsonObj = JSONObject()
        jsonObj.put("message", message)
        callback.onSuccess(jsonObj, null)
    }
}
