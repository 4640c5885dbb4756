/*
 * Ignores the response body and only signals success through the no-argument callback.
 */
package io.ralbetia.api

import org.json.JSONObject

class ServiceZoneSuccess(private val success: () -> Unit) : (JSONObject) -> Unit {
    override fun invoke(it: JSONObject) {
        success.invoke()
    }
}
