package io.ralbetia.models.frontend.payment

class SimplePaymentParams(method: PaymentParams.Method) : PaymentParams {

    override var method = method
    /**
     * Built once from the constructor's method, so reassigning method later leaves params
     * unchanged.
     */
    override var params = formatData()

    private fun formatData(): Map<String, Any> {
        return HashMap<String, Any>().apply {
            put("method", method.value)
        }
    }

    companion object {
        var credit = SimplePaymentParams(PaymentParams.Method.CREDIT)
        var onboard = SimplePaymentParams(PaymentParams.Method.ONBOARD)
        var free = SimplePaymentParams(PaymentParams.Method.FREE)
    }

}
