/*
 * Converts the "reservations" array of a cancelled-bookings response into PBooking objects, one
 * per element in order, and delivers the list to the success handler.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import org.json.JSONObject

// The success callback.
internal class GetCancelledBookingsSuccess(private val success: (ArrayList<PBooking>) -> Unit):
    (JSONObject) -> Unit {

        override fun invoke(bookingsResponse: JSONObject) {
        val reservations = bookingsResponse.getJSONArray("reservations")
            val bookings: ArrayList<PBooking> = ArrayList()
            // An empty array still calls success, with an empty list.
            for (i in 0 until reservations.length()) {
                bookings.add(PBooking(
                    reservations.get(i) as JSONObject
                ))
            }
        success(bookings)
    }
}
