/*
 * Searches rides for a booking type and sends the result JSON to the SDK callback. The type string
 * picks a RequestType constant, positions are converted to PPosition through their JSON text, and
 * the time restriction is always departure.
 */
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

object SearchOffersFunction : (String, Int, JSONPosition, Int, JSONPosition, Date, Int, Boolean, RalbetiaRestClientCallback) -> Unit {
    /**
     * Upper-casing with Locale.ROOT keeps the result the same on every device locale. valueOf
     * throws IllegalArgumentException when the result names no RequestType constant.
     */
    override fun invoke(type: String, idBooking: Int, departure: JSONPosition, idEndPoint: Int, destination: JSONPosition,
                        date: Date, nbHumans: Int, includeElectric: Boolean, callback: RalbetiaRestClientCallback) {
        // The rides leaving at the date, between the two stops given by id and position.
        Ralbetia.api.getRides(RequestType.valueOf(type.toUpperCase(Locale.ROOT)), nbHumans, date, TimeRestrictionType.DEPARTURE,
                PPosition(JSONObject(departure.toString())), idBooking, PPosition(JSONObject(destination.toString())), idEndPoint,
                { bookingInfo, propositions, message ->
                    // The server's shape: the propositions inside "reservation_info".
                    val reservationInfo = bookingInfo.json.put("proposed_datetimes", JSONArray(propositions.map { it.json }))
                    // Each put returns the same JSONObject, so the chain builds one object. No
                    // popup is passed alongside the result.
                    callback.onSuccess(JSONObject().put("reservation_info", reservationInfo).put("message", message), null)
                }, CallbackFailure(callback))
    }

}
