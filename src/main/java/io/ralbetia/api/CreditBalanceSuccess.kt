/*
 * Reads the credit_balance number from a JSON response and passes it as a Double to the success
 * callback.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class CreditBalanceSuccess(private val success: (creditBalance: Double) -> Unit) : (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {
        val creditBalance = jsonResponse.getDouble("credit_balance")
        success(creditBalance)
    }
}
