/*
 * Builds a PDriver from the reply's "user" object and a PPopup from its "popup" object, then
 * passes both to the caller's success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDriver
import io.ralbetia.models.backend.PPopup
import org.json.JSONObject

internal class PAPIManagerUpdateDriverProfileResponse(private val success: (PDriver, PPopup) -> Unit) : (JSONObject) -> (Unit) {

    override fun invoke(jsonResponse: JSONObject) {
        val driverJson = jsonResponse.getJSONObject("user")
        val driver = PDriver(driverJson)

        // Both objects are required here: getJSONObject throws if "popup" is absent, so no success
        // call is made.
        val popupJson = jsonResponse.getJSONObject("popup")
        val popup = PPopup(popupJson)

        success(driver, popup) // Calls client 'success' block.
    }

}
