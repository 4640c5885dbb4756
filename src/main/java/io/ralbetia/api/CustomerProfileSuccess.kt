/*
 * Splits a customer profile response into an optional popup, the customer and optional favorites,
 * and attaches the optional last booking to rate to the customer before calling the success
 * callback. Each optional key counts as absent when hasNullValue reports it null.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.backend.PFavorites
import io.ralbetia.models.backend.PPopup
import org.json.JSONObject

internal class CustomerProfileSuccess(private val success: (popup: PPopup?, customer: PCustomer, favorites: PFavorites?) -> Unit) : (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {
        // When hasNullValue is false the key must hold an object, otherwise getJSONObject throws.
        val lastBookingToRate = if (jsonResponse.hasNullValue("last_reservation_to_rate")) {
            null
        } else {
            jsonResponse.getJSONObject("last_reservation_to_rate")
        }
        val popup = if (jsonResponse.hasNullValue("popup")) {
            null
        } else {
            jsonResponse.getJSONObject("popup")
        }
        // The user object is required; the other three keys are optional.
        val user = jsonResponse.getJSONObject("user")
        val favorites = if (jsonResponse.hasNullValue("favorite")) {
            null
        } else {
            jsonResponse.getJSONObject("favorite")
        }

        var pPopup: PPopup? = null
        var pFavorites: PFavorites? = null
        if (popup != null) pPopup = PPopup(popup)

        val pCustomer = PCustomer(user)

        // Assigned after construction, so lastBookingToRate is null whenever
        // last_reservation_to_rate is null.
        pCustomer.lastBookingToRate = if (lastBookingToRate != null) PBooking(lastBookingToRate) else null
        if (favorites != null) pFavorites = PFavorites(favorites)
        success(pPopup, pCustomer, pFavorites)
    }
}
