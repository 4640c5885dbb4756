/*
 * Loads one page of past bookings from the backend API. It reports them to the callback as a JSON
 * object whose "reservations" array holds each booking's JSON in list order.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia
import org.json.JSONArray
import org.json.JSONObject

internal class FetchPastBookings : (RalbetiaRestClientCallback, Int) -> Unit {
    /**
     * page is handed to the API unchanged, with no range check here.
     */
    override fun invoke(callback: RalbetiaRestClientCallback, page: Int) {
        Ralbetia.api.getPastBookings(
            page,
            { bookings ->
                val json = JSONObject().apply {
                    val bookingsArr = JSONArray()
                    bookings.forEach { b -> bookingsArr.put(b.json) }
                    // An empty page still sends an empty array.
                    put("reservations", bookingsArr)
                }
                callback.onSuccess(json, null)
            },
            CallbackFailure(callback)
        )
    }
}
