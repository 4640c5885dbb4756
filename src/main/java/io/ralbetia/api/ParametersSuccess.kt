/*
 * Converts a JSON response into one PServerParameters, built from its regional object, and a list
 * of PTerritoryParameters, one per element of its locals array, then passes both to the success
 * callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.models.backend.parameters.PTerritoryParameters
import org.json.JSONObject

/**
 * Conversion de la réponse en modèles de paramètres
 */
internal class ParametersSuccess(val success: (PServerParameters, ArrayList<PTerritoryParameters>) -> Unit): (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {
        // getJSONObject throws JSONException when regional is missing, so the callback is then
        // never called.
        val jsonServerParams = jsonResponse.getJSONObject("regional")
        val serverParams = PServerParameters(jsonServerParams)
        val jsonArray = jsonResponse.getJSONArray("locals")
        val territoryParams = arrayListOf<PTerritoryParameters>()
        val len = jsonArray.length()
        for (i in 0 until len) {
            val params = jsonArray.get(i) as JSONObject
            territoryParams.add(PTerritoryParameters(params))
        }
        success(serverParams, territoryParams)
    }
}
