/*
 * Ignores the response body entirely and signals success with no arguments.
 */
package io.ralbetia.api

import org.json.JSONObject

internal class ConfirmDriverDeviationSuccess(private val success: () -> Unit) : (JSONObject) -> Unit {

    override fun invoke(it: JSONObject) {
        success()
    }
}
