/*
 * Builds a PFavorites from the response's favorite object, reads the message, and passes both to
 * the success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PFavorites
import org.json.JSONObject

internal class PAPIManagerSetFavoriteSuccess(
    private val success: (PFavorites, String) -> Unit
) : (JSONObject) -> Unit
{
    override fun invoke(jsonResponse: JSONObject) {
        val jsonFavorite = jsonResponse.getJSONObject("favorite")
        val favorite = PFavorites(jsonFavorite)

        // A missing key throws JSONException here, before the callback runs.
        val message = jsonResponse.getString("message")

        this.success.invoke(favorite, message)
    }
}
