/*
 * Builds Payline payment parameters from either a stored wallet card id or a newly entered card
 * that may also be saved. The params getter rebuilds the map on every read, so data holds only the
 * fields that the chosen constructor set.
 */
package io.ralbetia.models.frontend.payment

class PaylinePaymentParams : PaymentParams {

    private var creditCardId: Int? = null
    private var paymentCard: PaymentCard? = null
    private var saveCreditCard: Boolean = false

    override var method = PaymentParams.Method.PAYLINE
    override var params: Map<String, Any> = HashMap()
        get() {
            return HashMap<String, Any>().also {
                it["method"] = method.value
                it["data"] = HashMap<String, Any>().apply {
                    // With the wallet constructor, data holds only this key, e.g.
                    // {"wallet_card_id": 12}.
                    creditCardId?.let { id -> put("wallet_card_id", id) }
                    paymentCard?.let { card ->
                        put("credit_card", card.json)
                        // This flag goes with the card details only and defaults to false.
                        put("save_credit_card", saveCreditCard)
                    }
                }.toJson()
            }
        }

    // Payment with stored wallet credit card
    constructor(walletCardId: Int) {
        creditCardId = walletCardId
    }

    // Payment with credit card input
    constructor(paymentCard: PaymentCard, saveCreditCard: Boolean = false) {
        this.paymentCard = paymentCard
        this.saveCreditCard = saveCreditCard
    }

}
