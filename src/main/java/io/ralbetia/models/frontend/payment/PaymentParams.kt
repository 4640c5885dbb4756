package io.ralbetia.models.frontend.payment

interface PaymentParams {

    /**
     * Identifier of the payment method
     */
    var method: Method

    /**
     * Returns formatted payment method data as dictionary
     */
    var params: Map<String, Any>

    /**
     * value is the string that is sent, which can differ from the name: ONBOARD sends CASH and
     * FREE sends ZERO.
     */
    enum class Method(val value: String) {
        PAYZONE("PAYZONE"),
        CREDIT("CREDIT"),
        ONBOARD("CASH"),
        PAYLINE("PAYLINE"),
        STRIPE("STRIPE"),
        FREE("ZERO")
    }

}
