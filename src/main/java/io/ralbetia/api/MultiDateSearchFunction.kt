/*
 * Searches rides for several dates with one call. Both JSONPosition arguments become PPosition by
 * parsing their string form into a JSONObject, the time restriction is always departure, and the
 * combined result is handled by a MultiBookingsResultHandler that wraps the callback.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest
import com.telvetec.ralbetia.sdk.http.json.model.JSONPosition
import io.ralbetia.Ralbetia
import io.ralbetia.models.backend.PPosition
import io.ralbetia.services.TimeRestrictionType
import org.json.JSONObject

import java.util.Date

/**
 * Its function type lets it be passed wherever this six-argument multi-date search signature is
 * expected.
 */
object MultiDateSearchFunction : (JSONPosition, JSONPosition, List<Date>, Int, Boolean, RalbetiaRestClientRequest.MultiDateRestClientCallback) -> Unit {
    override fun invoke(departure: JSONPosition, destination: JSONPosition, dates: List<Date>,
                        nbHumans: Int, includeElectric: Boolean, callback: RalbetiaRestClientRequest.MultiDateRestClientCallback) {
        // One ride search leaving at each date; done gets every date's result at once.
        Ralbetia.api.getRidesForMultidate(dates, nbHumans, TimeRestrictionType.DEPARTURE,
                departurePosition = PPosition(JSONObject(departure.toString())),
                destinationPosition = PPosition(JSONObject(destination.toString())),
                ready = MultiBookingsResultHandler(callback))
    }
}
