/*
 * Reads the message field from a JSON response and passes only that string to the success
 * callback.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class PAPIManagerStartDriverServiceSuccess(
    private val success: (String) -> Unit
) : (JSONObject) -> Unit
{
    override fun invoke(jsonResponse: JSONObject) {
        val message = jsonResponse.getString("message")
        this.success(message)
    }
}
