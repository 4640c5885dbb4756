/*
 * Client for the Payline payment-method endpoints: list saved cards, add a card, delete one, or
 * choose the default. Each public method builds a path from apiSubDomain and an optional post map,
 * then calls callRalbetiaAPI, which builds the full URL from the shared parameters and starts the
 * request through RalbetiaRestBuilder. Each success lambda parses the raw JSON string into a typed
 * result, and failure is passed on unchanged.
 */
package io.ralbetia.api.paymentProvidersAPI

import io.ralbetia.api.PRestBuilder
import io.ralbetia.api.RalbetiaGeneralParameters
import io.ralbetia.api.RalbetiaRestBuilder
import io.ralbetia.models.backend.PCreditCard
import org.json.JSONArray
import org.json.JSONObject

class PaylineAPI(parameters: RalbetiaGeneralParameters) {

    /**
     * Only the reference is stored and its fields are read on every call, so later changes to
     * serverUrl, appVersion or token apply to later requests.
     */
    private var parameters: RalbetiaGeneralParameters = parameters

    /**
     * callRalbetiaAPI does not add this prefix, so every endpoint below prepends it itself, for
     * example payment/payline/add-credit-card.
     */
    val apiSubDomain: String = "payment/payline/"

    private fun callRalbetiaAPI(callType: PRestBuilder.HTTPVerb, functionName: String, getParams: Map<String, Any>? = null,
                             postParams: Map<String, Any>? = null, success: (response: String) -> Unit, failure: (error: String, code: Int) -> Unit) {

        val url = buildPaylineUrl(parameters.appVersion, parameters.serverUrl, functionName, getParams)

        // token must be set before any call; if it is null, !! throws NullPointerException before
        // a request starts.
        RalbetiaRestBuilder.initRalbetiaCallString(token = parameters.token!!, callType = callType, url = url, postParams = postParams, success = success, failure = failure)
    }

    private fun buildPaylineUrl(appVersion: String, domain: String, functionName: String, getParams: Map<String, Any>?): String {
        return RalbetiaRestBuilder.buildRalbetiaUrl(appVersion, domain, functionName = functionName, getParams = getParams)
    }

    fun getPaymentMethods(success: (paymentMethods: List<PCreditCard>) -> Unit, failure: (error: String, code: Int) -> Unit) {
        callRalbetiaAPI(PRestBuilder.HTTPVerb.GET, "${apiSubDomain}user/payment-methods", null, null, { response ->

            val result = ArrayList<PCreditCard>()
            // The body must be a JSON array of card objects. An empty array yields an empty list,
            // and any other body makes JSONArray throw JSONException inside this lambda.
            val jsonArray = JSONArray(response)
            val count = jsonArray.length()

            for (i in 0 until count) {
                val jm = jsonArray.getJSONObject(i)
                result.add(PCreditCard(jm))
            }

            success(result)

        }, failure)
    }

    fun addCreditCard(cardNumber: String, expirationDate: String, securityCode: String, cardName: String?, success: (message: String) -> Unit, failure: (error: String, code: Int) -> Unit) {

        val postParams = HashMap<String, Any>()
        postParams["card_number"] = cardNumber
        postParams["expiration_date"] = expirationDate
        postParams["security_code"] = securityCode
        // A null cardName leaves the name key out instead of posting a null value.
        cardName?.let {
            postParams["name"] = cardName
        }

        callRalbetiaAPI(PRestBuilder.HTTPVerb.POST, "${apiSubDomain}add-credit-card", null, postParams, { response ->

            val jsonObject = JSONObject(response)
            // getString throws JSONException if the reply has no message field; the same holds for
            // the delete and set-default replies.
            val message = jsonObject.getString("message")
            success(message)

        }, failure)
    }

    fun deletePaymentMethod(id: Int, success: (message: String) -> Unit, failure: (error: String, code: Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["credit_card_id"] = id

        callRalbetiaAPI(PRestBuilder.HTTPVerb.POST, "${apiSubDomain}delete-credit-card", null, postParams, { response ->

            val jsonObject = JSONObject(response)
            val message = jsonObject.getString("message")
            success(message)

        }, failure)

    }

    fun setDefaultMethod(id: Int, success: (message: String) -> Unit, failure: (error: String, code: Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["credit_card_id"] = id

        callRalbetiaAPI(PRestBuilder.HTTPVerb.POST, "${apiSubDomain}set-default-credit-card", null, postParams, { response ->

            val jsonObject = JSONObject(response)
            val message = jsonObject.getString("message")
            success(message)

        }, failure)
    }
}
