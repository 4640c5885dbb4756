/*
 * Asks for the customer account to be deleted. On success it wraps the message under the key
 * message for onSuccess, with no popup; failures are passed to CallbackFailure.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback

import io.ralbetia.Ralbetia

import org.json.JSONObject

object DeleteCustomerAccountFunction : (RalbetiaRestClientCallback) -> Unit {
    override fun invoke(callback: RalbetiaRestClientCallback) {
        Ralbetia.api.deleteCustomerAccount({ message: String ->
            val ret = JSONObject()
            ret.put("message", message)
            callback.onSuccess(ret, null)
        }, CallbackFailure(callback))
    }
}
