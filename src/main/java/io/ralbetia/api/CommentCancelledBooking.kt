/*
 * Passes a reason and an optional other reason for a cancelled booking to the backend API. The
 * returned message is wrapped in a JSON object under "message" for the caller's callback, and
 * failures are routed through CallbackFailure.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia
import org.json.JSONObject

internal class CommentCancelledBooking : (Int, String, String?, RalbetiaRestClientCallback) -> Unit {
    override fun invoke(
        bookingId: Int,
        reason: String,
        otherReason: String?,
        callback: RalbetiaRestClientCallback
    ) {
        // otherReason is passed on as given, including null.
        Ralbetia.api.commentCancelledBooking(
            bookingId,
            reason,
            otherReason,
            { msg: String ->
                val json = JSONObject().apply {
                    put("message", msg)
                }
                callback.onSuccess(json, null)
            },
            CallbackFailure(callback)
        )
    }
}
