/*
 * Fetches server parameters through Ralbetia.api.getParameters, whose success gives regional and
 * territory parameters that RegionalAndTerritoryParamsSuccessHandler merges into one JSON object
 * for the callback.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia

object ParametersRequest : (RalbetiaRestClientCallback) -> Unit {
    override fun invoke(callback: RalbetiaRestClientCallback) {
        // Successes and failures both reach the callback.
        Ralbetia.api.getParameters(
                RegionalAndTerritoryParamsSuccessHandler(callback),
                CallbackFailure(callback)
        )
    }
}
