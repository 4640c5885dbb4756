package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest
import com.telvetec.ralbetia.sdk.http.json.model.JSONPosition

import java.util.Date

/**
 * Implements the six-argument function type so this object can be passed wherever a multi-date
 * search lambda of this shape is expected.
 */
object MultiDateSearchFunction : (JSONPosition, JSONPosition, List<Date>, Int, Boolean, RalbetiaRestClientRequest.MultiDateRestClientCallback) -> Unit {
    override fun invoke(departure: JSONPosition, destination: JSONPosition, dates: List<Date>,
                        nbHumans: Int, includeElectric: Boolean, callback: RalbetiaRestClientRequest.MultiDateRestClientCallback) {
        // No request is made here
    }
}
