/*
 * Wraps a list of bookings as one JSON object and passes it to the stored callback's onSuccess.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.models.backend.PBooking
import org.json.JSONArray
import org.json.JSONObject

class BookingsSuccessHandler(
  private val callback: RalbetiaRestClientCallback
) : (List<PBooking>) -> Unit {

  override fun invoke(bookings: List<PBooking>) {
    val jsonObject = JSONObject()
    val jsonArray = JSONArray()

    for (pBooking in bookings) {
      // List order is kept, and an empty list gives an empty "reservations" array that is still
      // reported as a success.
      jsonArray.put(pBooking.json)
    }

    jsonObject.put("reservations", jsonArray)
    callback.onSuccess(jsonObject, null)
  }
}
