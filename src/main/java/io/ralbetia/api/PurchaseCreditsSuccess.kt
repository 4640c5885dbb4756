/*
 * Builds a PWallet from the wallet object and passes it, with the message, to the callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PWallet
import org.json.JSONObject

class PurchaseCreditsSuccess(private val success: (PWallet, String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val walletInstance = jsonResponse.getJSONObject("wallet")
        val wallet = PWallet(walletInstance)
        // Both keys are read before the callback runs, so a missing one throws first.
        val message = jsonResponse.getString("message")
        success.invoke(wallet, message)
    }
}
