/*
 * Fetches the cancellation reasons from the backend API and gives them to the callback as one JSON
 * object. Its "cancellation_reasons" array keeps the order in which the reasons arrive.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia
import org.json.JSONArray
import org.json.JSONObject

internal class FetchCancellationReasons : (RalbetiaRestClientCallback) -> Unit {
    override fun invoke(callback: RalbetiaRestClientCallback) {
        Ralbetia.api.getCancellationReasons(
            { reasons ->
                val json = JSONObject().apply {
                    val reasonsArr = JSONArray()
                    // An empty list still yields an empty array rather than a missing key.
                    reasons.forEach { r -> reasonsArr.put(r) }
                    put("cancellation_reasons", reasonsArr)
                }
                callback.onSuccess(json, null)
            },
            CallbackFailure(callback)
        )
    }
}
