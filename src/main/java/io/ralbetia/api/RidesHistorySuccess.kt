/*
 * Maps each object in the response's results array to a PRideHistory and passes the resulting list
 * to the callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PRideHistory
import org.json.JSONArray
import org.json.JSONObject

class RidesHistorySuccess(private val success: (ArrayList<PRideHistory>) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(rideHistoriesResponse: JSONObject) {
        val jsonArray: JSONArray = rideHistoriesResponse.getJSONArray("results")
        val list = ArrayList<PRideHistory>()

        // Array order is kept, and an empty results array still calls the callback with an empty
        // list.
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray[i]
            list.add(PRideHistory(jsonObject as JSONObject))
        }

        success(list)
    }
}
