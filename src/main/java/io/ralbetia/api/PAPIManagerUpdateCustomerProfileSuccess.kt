/*
 * Builds a PCustomer from the user object in a JSON response and passes it, with no message, to
 * the success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PCustomer
import org.json.JSONObject

internal class PAPIManagerUpdateCustomerProfileSuccess(
    private val success: (PCustomer) -> Unit
) : (JSONObject) -> Unit
{
    override fun invoke(jsonResponse: JSONObject) {

        // A missing user key throws JSONException, so the callback is not called.
        val jsonCustomer = jsonResponse.getJSONObject("user")
        val customer = PCustomer(jsonCustomer)

        this.success.invoke(customer)
    }
}
