/*
 * Builds a PCurrentBookingInfo from the whole JSON response, not from a nested key, and passes it
 * to the success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PCurrentBookingInfo
import org.json.JSONObject

internal class CurrentBookingInfoSuccess(private val success: (PCurrentBookingInfo) -> Unit) : (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {
        val currentBookingInfo = PCurrentBookingInfo(jsonResponse)
        success(currentBookingInfo)
    }
}
