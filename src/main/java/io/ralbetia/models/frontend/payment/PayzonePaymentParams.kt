/*
 * Builds Payzone payment parameters on each read of params, so a new customerToken shows up in the
 * next map.
 */
package io.ralbetia.models.frontend.payment

class PayzonePaymentParams(var customerToken: String) : PaymentParams {

    override var method = PaymentParams.Method.PAYZONE
    override var params: Map<String, Any> = HashMap()
        get() {
            return HashMap<String, Any>().also {
                it["method"] = method.value
                // The data value becomes a JSONObject such as {"customerToken": token}.
                it["data"] = HashMap<String, Any>().also {
                    it["customerToken"] = customerToken
                }.toJson()
            }
        }

}
