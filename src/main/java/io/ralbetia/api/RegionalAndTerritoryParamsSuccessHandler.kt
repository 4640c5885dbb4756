/*
 * Combines one regional parameter set and a list of territory parameter sets into a single JSON
 * object, then reports it through the callback; ParametersRequest sets it as the success handler.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.models.backend.parameters.PTerritoryParameters
import org.json.JSONArray
import org.json.JSONObject

class RegionalAndTerritoryParamsSuccessHandler(
        private val callback: RalbetiaRestClientCallback
) : (PServerParameters, ArrayList<PTerritoryParameters>) -> Unit {
    override fun invoke(regionalParamsModel: PServerParameters,
                        territoryParams: ArrayList<PTerritoryParameters>) {

        val entity = JSONObject()
        entity.put("regional", regionalParamsModel.json)

        val territoryParamsJSONArray = JSONArray()
        for (pTerritoryParameterModel in territoryParams) {
            val json = pTerritoryParameterModel.json
            territoryParamsJSONArray.put(json)
        }
        // Territory entries keep their list order under "locals", and an empty list gives an empty
        // array rather than a missing key.
        entity.put("locals", territoryParamsJSONArray)

        callback.onSuccess(entity, null)
    }
}
