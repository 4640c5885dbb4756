/*
 * Turns a JSON response into a list of PPlace from next_places and a list of PDriverBooking from
 * cancelled, then hands both lists plus the message to the wrapped callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDriverBooking
import io.ralbetia.models.backend.PPlace
import org.json.JSONArray
import org.json.JSONObject

class InsertPassengersSuccess(private val success: (List<PPlace>, List<PDriverBooking>, String) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(jsonResponse: JSONObject) {
        // getString and getJSONArray throw if the key is missing, so an incomplete response never
        // reaches the callback.
        val message = jsonResponse.getString("message")
        val nextPlaces: JSONArray = jsonResponse.getJSONArray("next_places")
        val list = ArrayList<PPlace>()

        // Array order is kept, and an empty array still yields an empty list.
        for (i in 0 until nextPlaces.length()) {
            val jsonObject = nextPlaces[i]
            // The cast throws if an element is not a JSON object.
            list.add(PPlace(jsonObject as JSONObject))
        }

        val cancelledBookings: JSONArray = jsonResponse.getJSONArray("cancelled")
        val cancelledBookingsList = ArrayList<PDriverBooking>()

        for (i in 0 until cancelledBookings.length()) {
            val jsonObject = cancelledBookings[i]
            cancelledBookingsList.add(PDriverBooking(jsonObject as JSONObject))
        }

        success(list, cancelledBookingsList, message)
    }
}
