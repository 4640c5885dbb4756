/*
 * Builds Payzone payment parameters once, at construction, by putting the customer token in a
 * JSONObject under data.
 */
package io.ralbetia.models.frontend.payment

import org.json.JSONException
import org.json.JSONObject

class PayzonePayment @Throws(JSONException::class) constructor(private val customerToken: String) : PaymentParams {

    override var method = PaymentParams.Method.PAYZONE
    override var params: Map<String, Any> = HashMap()

    /**
     * This init block runs after method is declared and set, so formatData reads PAYZONE.
     */
    init {
        params = formatData()
    }

    @Throws(JSONException::class)
    private fun formatData(): HashMap<String, Any> {

        val token = JSONObject()
        token.put("customerToken", customerToken)

        val params = HashMap<String, Any>()
        params["method"] = method.value
        // The map is fixed from here on, because customerToken cannot change.
        params["data"] = token

        return params

    }
}
