/*
 * Gives the whole response object, not a nested key, to PTerritoryParameters and passes the result
 * to the callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.parameters.PTerritoryParameters
import org.json.JSONObject

class TerritoryParametersSuccess(private val success: (PTerritoryParameters) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        val territoryParameter = PTerritoryParameters(jsonResponse)
        success.invoke(territoryParameter)
    }
}
