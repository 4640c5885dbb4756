package io.ralbetia.models.frontend.payment

import org.json.JSONObject

/**
 * DTO providing a wrapper on the `credit card` data entered by the user
 * for a payline payment.
 *
 * @param number The credit card number
 * @param expiration The expiration date
 * @param securityCode The verification security code
 * @param name The customer name
 */
data class PaymentCard(

    var number: String,
    var expiration: String,
    var securityCode: String,
    var name: String? = null

) {

    /**
     * Returns JSON data
     */
    val json: JSONObject
        get() {
            // Built fresh on each read and contains the full number and security code. name is
            // left out when null.
            val json = JSONObject()
            json.put("card_number", number)
            json.put("expiration_date", expiration)
            json.put("security_code", securityCode)
            name?.let { json.put("name", it) }
            return json
        }

}
