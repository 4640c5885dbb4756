/*
 * Turns a JSON response into a list of PBooking objects, one per element of its reservations array
 * and in array order, then hands that list to the success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import org.json.JSONObject

/**
 * Transformation de la reponse en liste d'objets PBooking
 */
internal class NextBookingsSuccess(val success: (MutableList<PBooking>) -> Unit): (JSONObject) -> Unit {

    override fun invoke(bookingsResponse: JSONObject) {
        val jsonArray = bookingsResponse.getJSONArray("reservations")
        val bookings = mutableListOf<PBooking>()
        val len = jsonArray.length()
        for (i in 0 until len) {
            // A non-object element makes this cast throw ClassCastException, so the callback is
            // not reached.
            val jsonObject = jsonArray.get(i) as JSONObject
            bookings.add(PBooking(jsonObject))
        }
        success(bookings)
    }
}
