/*
 * Wraps the whole response in a PCurrentBookingInfo and passes it to the callback without further
 * checks.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PCurrentBookingInfo
import org.json.JSONObject

internal class GetBookingLastUpdateSuccess(private val success: (PCurrentBookingInfo) -> Unit): (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val infos = PCurrentBookingInfo(jsonResponse)
        success(infos)
    }
}
