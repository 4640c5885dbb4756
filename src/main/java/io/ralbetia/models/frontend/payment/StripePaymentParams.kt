package io.ralbetia.models.frontend.payment

class StripePaymentParams(var paymentId: String) : PaymentParams {

    override var method: PaymentParams.Method = PaymentParams.Method.STRIPE

    // Assigned values are stored but the getter always builds the Stripe payload
    override var params: Map<String, Any> = HashMap()
        get() {
            val result = HashMap<String, Any>()
            result["method"] = method.value
            val intentMap = HashMap<String, Any>()
            intentMap["payment_intent_id"] = paymentId
            // The intent map is serialized to a JSON string, so data holds text, not a nested map.
            result["data"] = intentMap.toJson()
            return result
        }
}
