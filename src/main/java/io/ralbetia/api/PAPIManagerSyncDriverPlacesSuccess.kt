/*
 * Maps a JSON response into places read from next_places, driver bookings read from cancelled, and
 * the message, passing the three to the success callback in one call.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDriverBooking
import io.ralbetia.models.backend.PPlace
import org.json.JSONObject

internal class PAPIManagerSyncDriverPlacesSuccess(
    private val success: (List<PPlace>, List<PDriverBooking>, String) -> Unit
) : (JSONObject) -> Unit
{

    override fun invoke(jsonResponse: JSONObject) {

        val message = jsonResponse.getString("message")

        // If next_places or cancelled is absent, org.json throws JSONException and the callback is
        // skipped.
        val jsonPlaces= jsonResponse.getJSONArray("next_places")
        val places = mutableListOf<PPlace>()
        for (i in 0 until jsonPlaces.length()) {
            // Each element must be a JSONObject or the cast throws; an empty array leaves the list
            // empty.
            val jsonItem = jsonPlaces.get(i) as JSONObject
            places.add(PPlace(jsonItem))
        }

        val jsonCancelledBookings= jsonResponse.getJSONArray("cancelled")
        val cancelledBookings = mutableListOf<PDriverBooking>()
        for (i in 0 until jsonCancelledBookings.length()) {
            val jsonItem = jsonCancelledBookings.get(i) as JSONObject
            cancelledBookings.add(PDriverBooking(jsonItem))
        }


        this.success(places, cancelledBookings, message)
    }
}
