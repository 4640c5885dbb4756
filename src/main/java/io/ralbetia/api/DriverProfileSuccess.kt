/*
 * Builds a PDriver from user and a PPopup from popup and passes both to the success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDriver
import io.ralbetia.models.backend.PPopup
import org.json.JSONObject

internal class DriverProfileSuccess(private val success: (driver: PDriver, popup: PPopup) -> Unit) : (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {
        val user = jsonResponse.getJSONObject("user")
        // Here popup is required: a null or missing popup makes getJSONObject throw.
        val popup = jsonResponse.getJSONObject("popup")
        success(PDriver(user), PPopup(popup))
    }
}
