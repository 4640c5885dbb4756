/*
 * Reads the permanence_contact string from a JSON response and passes it to the success callback.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class PermanenceContactSuccess(val success: (String) -> Unit): (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {
        val contact = jsonResponse.getString("permanence_contact")
        success(contact)
    }
}
