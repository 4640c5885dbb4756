/*
 * Holds payment parameters for methods that send only their name, such as credit, cash on board or
 * free, so the map has just the method's value.
 */
package io.ralbetia.models.frontend.payment

import org.json.JSONObject

class SimplePaymentParams(method: PaymentParams.Method) : PaymentParams {

    override var method = method
    /**
     * params is computed once, after method is set, so assigning method later leaves it unchanged.
     */
    override var params = formatData()

    private fun formatData(): Map<String, Any> {
        return HashMap<String, Any>().apply {
            put("method", method.value)
        }
    }

    companion object {
        /**
         * These instances are shared by every caller, so a change to one is seen everywhere.
         */
        var credit = SimplePaymentParams(PaymentParams.Method.CREDIT)
        var onboard = SimplePaymentParams(PaymentParams.Method.ONBOARD)
        var free = SimplePaymentParams(PaymentParams.Method.FREE)
    }

}

// Nested maps are converted recursively, other values are put as they are
@Suppress("UNCHECKED_CAST")
fun Map<String, Any>.toJson(): JSONObject {
    val json = JSONObject()
    for ((key, value) in this) {
        (value as? Map<String, Any>)?.let { json.put(key, it.toJson()) } ?: json.put(key, value)
    }
    return json
}
