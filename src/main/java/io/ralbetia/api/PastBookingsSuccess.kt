/*
 * Builds a PBooking from each object in the response's reservations array, in array order, and
 * passes the list to the success callback; an empty array gives an empty list.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import org.json.JSONObject

internal class PastBookingsSuccess(val success: (MutableList<PBooking>) -> Unit): (JSONObject) -> Unit {

    override fun invoke(bookingsResponse: JSONObject) {
        val jsonArray = bookingsResponse.getJSONArray("reservations")
        val bookings = mutableListOf<PBooking>()
        val len = jsonArray.length()
        for (i in 0 until len) {
            val jsonObject = jsonArray.get(i) as JSONObject
            bookings.add(PBooking(jsonObject))
        }
        success(bookings)
    }
}
