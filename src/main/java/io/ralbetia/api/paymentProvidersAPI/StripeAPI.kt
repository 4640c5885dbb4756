/*
 * Wraps the backend's Stripe payment endpoints. Each public method gathers its parameters and
 * passes them to callRalbetiaAPI with an HTTP verb and an endpoint name. It then turns the raw
 * response string into a simpler value before calling its success callback. callRalbetiaAPI joins
 * the endpoint onto the shared "payment/stripe/" prefix, builds the URL from the app version and
 * server URL in parameters, and sends the request with the stored token. Failures reach the caller
 * unchanged as a message and a response code.
 */
package io.ralbetia.api.paymentProvidersAPI

import io.ralbetia.api.PRestBuilder
import io.ralbetia.api.RalbetiaGeneralParameters
import io.ralbetia.api.RalbetiaRestBuilder
import io.ralbetia.models.backend.PCreditCard
import org.json.JSONArray
import org.json.JSONObject

class StripeAPI(private var parameters: RalbetiaGeneralParameters) {
    private val TAG = StripeAPI::class.java.simpleName
    /**
     * Prefix joined before every endpoint name, so "create-setup-intent" is requested as
     * "payment/stripe/create-setup-intent".
     */
    private val apiSubDomain = "payment/stripe/"
    private fun callRalbetiaAPI(callType: PRestBuilder.HTTPVerb, functionName: String, getParams: Map<String, Any?>? = null, postParams: Map<String, Any?>? = null, success: (String) -> Unit, failure: (String, Int) -> Unit) {
        val url = buildStripeUrl(parameters.appVersion, parameters.serverUrl, apiSubDomain + functionName, getParams)
        // Requires parameters.token to be set: the !! throws a NullPointerException before any
        // request is sent.
        RalbetiaRestBuilder.initRalbetiaCallString(token = parameters.token!!, callType = callType, url = url, postParams = postParams, success = success, failure = failure)
    }

    private fun buildStripeUrl(appVersion: String, domain: String, functionName: String, getParams: Map<String, Any?>?): String {
        return RalbetiaRestBuilder.buildRalbetiaUrl(appVersion, domain, functionName = functionName, getParams = getParams)
    }

    fun createPaymentIntent(amount: Int, isToSave: Boolean? = null, paymentMethodId: Int? = null, success: (String) -> Unit, failure: (String, Int) -> Unit) {
        val params = hashMapOf<String, Any>()
        params += "amount" to amount
        // Optional keys are added only when non-null, so amount 500, isToSave null and
        // paymentMethodId 7 post {amount: 500, payment_method_id: 7}.
        isToSave?.let { params += "setup_future_usage" to isToSave }
        paymentMethodId?.let { params += "payment_method_id" to paymentMethodId }
        // Only the client_secret field reaches the caller; org.json throws a JSONException if the
        // body is not a JSON object or lacks that key.
        callRalbetiaAPI(PRestBuilder.HTTPVerb.POST, "create-payment-intent", postParams = params, success = { val clientSecret = JSONObject(it).getString("client_secret")
            success(clientSecret)
        }, failure = failure)
    }

    fun createSetupIntent(success: (String) -> Unit, failure: (String, Int) -> Unit) {
        callRalbetiaAPI(PRestBuilder.HTTPVerb.POST, "create-setup-intent", success = { val clientSecret = JSONObject(it).getString("client_secret")
            success(clientSecret)
        }, failure = failure)
    }

    fun confirmSetupIntent(setupIntentId: String, success: (String?) -> Unit, failure: (String, Int) -> Unit) {
        val params = hashMapOf<String, Any?>()
        params["setup_intent_id"] = setupIntentId
        // The response body is ignored and success gets null, as in deletePaymentMethod and
        // setDefaultMethod.
        callRalbetiaAPI(PRestBuilder.HTTPVerb.POST,"confirm-setup-intent", postParams = params, success = { success(null) }, failure = failure)
    }

    fun getPaymentMethods(success: (List<PCreditCard>) -> Unit, failure: (errorResponse: String, responseCode: Int) -> Unit ) {
        callRalbetiaAPI(PRestBuilder.HTTPVerb.GET, "user/payment-methods", success = {
            val responseArray = JSONArray(it)
            val storeCreditCard : ArrayList<PCreditCard> = arrayListOf()
            for (i in 0 until responseArray.length()){
                // Cards keep the server's array order, and an empty array yields an empty list.
                val card = PCreditCard(responseArray.getJSONObject(i))
                storeCreditCard.add(card)
            }
            success(storeCreditCard)
        }, failure = failure)
    }

    fun paymentMethod(id: Int, success: (PCreditCard) -> Unit, failure: (errorResponse: String, responseCode: Int) -> Unit) {
        // The id goes into the path, so id 42 requests "payment/stripe/user/payment-method/42".
        callRalbetiaAPI(PRestBuilder.HTTPVerb.GET,"user/payment-method/${id}", success = {
            val responseObject = JSONObject(it)
            val card = PCreditCard(responseObject)
            success(card)
        }, failure = failure)
    }

    fun deletePaymentMethod(id: Int, success: (String?) -> Unit, failure: (errorResponse: String, responseCode: Int) -> Unit) {
        callRalbetiaAPI(PRestBuilder.HTTPVerb.DELETE, "user/payment-method/${id}", success = { success(null) }, failure = failure)
    }

    fun setDefaultMethod(id: Int, success: (String?) -> Unit, failure: (errorResponse: String, responseCode: Int) -> Unit) {
        val params = hashMapOf<String, Any?>()
        params["payment_method_id"] = id
        callRalbetiaAPI(PRestBuilder.HTTPVerb.POST, "user/set-default-payment-method", postParams = params, success = { success(null) }, failure = failure)
    }
}
