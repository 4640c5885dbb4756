/*
 * Packs a customer profile and optional favorites into one JSON object and reports it, together
 * with a popup wrapper, through onSuccess.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup
import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.backend.PFavorites
import io.ralbetia.models.backend.PPopup
import org.json.JSONObject

class UserProfileSuccessHandler(
        private val callback: RalbetiaRestClientCallback
) : (PPopup?, PCustomer, PFavorites?) -> Unit {

    override fun invoke(popup: PPopup?, customer: PCustomer, favorites: PFavorites?) {
        val entity = JSONObject()
        val jsonPopup = JSONPopup(popup?.json)

        entity.put("user", customer.json)
        // When favorites is null, org.json's put removes the key, so "favorites" is then absent
        // rather than null.
        entity.put("favorites", favorites?.json)

        callback.onSuccess(entity, jsonPopup)
    }
}
