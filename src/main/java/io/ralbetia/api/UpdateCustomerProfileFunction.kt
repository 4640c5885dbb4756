/*
 * Saves a customer's name, newsletter choice and email, then sends the updated customer JSON under
 * the key user to onSuccess. Failures are passed to CallbackFailure.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback

import io.ralbetia.Ralbetia
import io.ralbetia.models.backend.PCustomer

import org.json.JSONObject

object UpdateCustomerProfileFunction : (String, String, Boolean, String, RalbetiaRestClientCallback) -> Unit {
    override fun invoke(firstName: String, lastName: String, newsletter: Boolean, email: String, callback: RalbetiaRestClientCallback) {
        // The arguments are reordered: email comes last in invoke but first in this call.
        Ralbetia.api.updateCustomerProfile(email, firstName, lastName, newsletter, { customer: PCustomer ->
            val ret = JSONObject()
            ret.put("user", customer.json)
            callback.onSuccess(ret, null)

        }, CallbackFailure(callback))
    }
}
