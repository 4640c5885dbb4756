package io.ralbetia.api

import org.json.JSONObject

/**
 * Takes no callback, so neither matrix nor message reaches a caller.
 */
object PurchaseCreditConditionsSuccessHandler : (List<IntArray>, String?) -> Unit {
    override fun invoke(creditMatrix: List<IntArray>, message: String?) {
        // The built object is not passed on.
        JSONObject().put("message", message)
    }
}
