/*
 * Starts a Payzone payment for an amount and returns the payment page URL together with a customer
 * token. initializePayment posts the amount to callRalbetiaAPI, which adds the Payzone prefix,
 * builds the URL from the shared parameters and sends the request through RalbetiaRestBuilder. The
 * success lambda then parses the JSON reply.
 */
package io.ralbetia.api.paymentProvidersAPI

import io.ralbetia.api.PRestBuilder
import io.ralbetia.api.RalbetiaGeneralParameters
import io.ralbetia.api.RalbetiaRestBuilder
import org.json.JSONObject

class PayzoneAPI(parameters: RalbetiaGeneralParameters) {

    private var parameters: RalbetiaGeneralParameters = parameters
    private val apiSubDomain: String = "payment/PAYZONE/"
    private val TAG: String = PayzoneAPI::class.java.simpleName

    private fun callRalbetiaAPI(callType: PRestBuilder.HTTPVerb, functionName: String, getParams: Map<String, Any>? = null,
                             postParams: Map<String, Any>? = null, success: (response: String) -> Unit, failure: (error: String, code: Int) -> Unit) {

        // The prefix is added here, unlike in the Payline client, so callers pass only the short
        // name: initialize becomes payment/PAYZONE/initialize.
        val url = buildPayzoneUrl(parameters.appVersion, parameters.serverUrl, apiSubDomain + functionName, getParams)

        RalbetiaRestBuilder.initRalbetiaCallString(token = parameters.token!!, callType = callType, url = url, postParams = postParams, success = success, failure = failure)
    }

    private fun buildPayzoneUrl(appVersion: String, domain: String, functionName: String, getParams: Map<String, Any>?): String {
        return RalbetiaRestBuilder.buildRalbetiaUrl(appVersion, domain, functionName = functionName, getParams = getParams)
    }

    fun initializePayment(amount: Float, success: (paymentUrl: String, customerToken: String) -> Unit, failure: (error: String, code: Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["amount"] = amount

        callRalbetiaAPI(PRestBuilder.HTTPVerb.POST, "initialize", null, postParams, { response ->

            val jsonObject = JSONObject(response)
            // The reply must hold customerToken and url as strings, or getString throws
            // JSONException. Note that success receives the URL first and the token second.
            val customerToken = jsonObject.getString("customerToken")
            val paymentUrl = jsonObject.getString("url")
            success(paymentUrl, customerToken)

        }, failure)
    }
}
