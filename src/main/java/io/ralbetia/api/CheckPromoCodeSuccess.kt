/*
 * Reads the promo check's "reduced_price" and "message" and passes both to the callback.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class CheckPromoCodeSuccess(private val success: (Float, String) -> Unit): (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        // Narrowing to Float keeps about seven significant digits, so 12.345678901 becomes
        // 12.345679.
        val reducedPrice = jsonResponse.getDouble("reduced_price").toFloat()
        val message = jsonResponse.getString("message")
        success(reducedPrice, message)
    }
}
