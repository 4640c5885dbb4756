/*
 * Submits a past booking's optional service rating, quality rating and comment to the backend API.
 * It then reports the returned message and rate-app flag to the callback as JSON.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia
import org.json.JSONObject

internal class RatePastBooking : (Int, Int?, Int?, String?, RalbetiaRestClientCallback) -> Unit {
    override fun invoke(
        bookingId: Int,
        serviceRating: Int?,
        qualityRating: Int?,
        comment: String?,
        callback: RalbetiaRestClientCallback
    ) {
        Ralbetia.api.ratePastBooking(
            bookingId,
            serviceRating,
            qualityRating,
            comment,
            { message: String, isToRateApp: Boolean? ->
                val json = JSONObject().apply {
                    put("message", message)
                    // In org.json, putting a null value removes the key, so a null isToRateApp
                    // leaves "is_to_rate_app" out of the object.
                    put("is_to_rate_app", isToRateApp)
                }
                callback.onSuccess(json, null)
            },
            CallbackFailure(callback)
        )
    }
}
