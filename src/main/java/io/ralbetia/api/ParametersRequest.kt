package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia

object ParametersRequest : (RalbetiaRestClientCallback) -> Unit {
    override fun invoke(callback: RalbetiaRestClientCallback) {
        // Only the success path reaches the callback; failures go to an ignoring handler.
        Ralbetia.api.getParameters(
                RegionalAndTerritoryParamsSuccessHandler(callback),
                RegionalAndTerritoryParamsErrorHandler
        )
    }
}
