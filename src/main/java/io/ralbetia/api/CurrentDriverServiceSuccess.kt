/*
 * Parses the current_driver_service object into a PDriverService and passes it with the response
 * message to the success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDriverService
import org.json.JSONObject

internal class CurrentDriverServiceSuccess(private val success: (PDriverService, String) -> Unit) : (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {
        val currentDriverService = jsonResponse.getJSONObject("current_driver_service")
        val pCurrentDriverService = PDriverService(currentDriverService)
        // The message is read only after the service is built, so a missing message throws after
        // PDriverService construction has run.
        val responseMessage = jsonResponse.getString("message")
        success(pCurrentDriverService, responseMessage)
    }
}
