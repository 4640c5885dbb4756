/*
 * Nests the favorites' json under the "favorite" key of a new object and reports it through the
 * callback's onSuccess, with null as the second argument.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.models.backend.PFavorites
import org.json.JSONObject

class GetFavoriteSuccessHandler(
        private val callback: RalbetiaRestClientCallback

) : (PFavorites) -> Unit {
    override fun invoke(favorites: PFavorites) {
        val entity = JSONObject()
        entity.put("favorite", favorites.json)
        callback.onSuccess(entity, null)
    }
}
