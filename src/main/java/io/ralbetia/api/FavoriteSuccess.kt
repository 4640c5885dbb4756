/*
 * Builds a PFavorites from the whole JSON response and passes it to the success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PFavorites
import org.json.JSONObject

internal class FavoriteSuccess(private val success: (PFavorites) -> Unit) : (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {
        val favorites = PFavorites(jsonResponse)
        success(favorites)
    }
}
