package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.json.model.JSONPosition

import java.util.Date

/**
 * Implements the nine-argument function type so this object can be passed wherever a search lambda
 * of this shape is expected.
 */
object SearchOffersFunction : (String, Int, JSONPosition, Int, JSONPosition, Date, Int, Boolean, RalbetiaRestClientCallback) -> Unit {
    override fun invoke(type: String, idBooking: Int, departure: JSONPosition, idEndPoint: Int, destination: JSONPosition,
                        date: Date, nbHumans: Int, includeElectric: Boolean, callback: RalbetiaRestClientCallback) {
        // No request is made here
    }

}
