package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.json.model.JSONPosition
import io.ralbetia.Ralbetia
import io.ralbetia.models.backend.PPosition
import io.ralbetia.services.RequestType
import io.ralbetia.services.TimeRestrictionType
import org.json.JSONArray
import org.json.JSONObject

import java.util.Date
import java.util.Locale

/**
 * Has the same type as SearchOffersFunction, so either object fits a parameter of that function
 * type; this one searches through the multi-stop rides.
 */
object SearchOffersAltFunction : (String, Int, JSONPosition, Int, JSONPosition, Date, Int, Boolean, RalbetiaRestClientCallback) -> Unit {
    override fun invoke(type: String, idBooking: Int, departure: JSONPosition, idEndPoint: Int, destination: JSONPosition,
                        date: Date, nbHumans: Int, includeElectric: Boolean, callback: RalbetiaRestClientCallback) {
        Ralbetia.api.getRidesMultinode(RequestType.valueOf(type.toUpperCase(Locale.ROOT)), nbHumans, null, date, TimeRestrictionType.DEPARTURE,
                PPosition(JSONObject(departure.toString())), idBooking, PPosition(JSONObject(destination.toString())), idEndPoint,
                { requestInfo, standardNode, propositions, message ->
                    // The server's shape: the propositions inside "reservation_info", the standard node beside it.
                    val reservationInfo = requestInfo.json.put("proposed_datetimes", JSONArray(propositions.map { it.json }))
                    val result = JSONObject().put("reservation_info", reservationInfo).put("standard_node", standardNode.json)
                    callback.onSuccess(result.put("message", message), null)
                }, CallbackFailure(callback))
    }
}
