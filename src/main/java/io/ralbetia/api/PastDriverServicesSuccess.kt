/*
 * Extracts the message, shifts_count and shifts array from a JSON response, maps each shift object
 * to a PDriverService, and hands the three values to the success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PDriverService
import org.json.JSONObject

internal class PastDriverServicesSuccess(val success: (MutableList<PDriverService>, Int, String) -> Unit): (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {
        val message = jsonResponse.getString("message")
        val shiftsCount = jsonResponse.getInt("shifts_count")
        val jsonArray = jsonResponse.getJSONArray("shifts")
        val shifts = mutableListOf<PDriverService>()
        val len = jsonArray.length()
        for (i in 0 until len) {
            // Any non-object element throws ClassCastException here and ends the whole conversion.
            val jsonObject = jsonArray.get(i) as JSONObject
            shifts.add(PDriverService(jsonObject))
        }
        success(shifts, shiftsCount, message)
    }
}
