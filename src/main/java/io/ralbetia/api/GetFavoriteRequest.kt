/*
 * Asks Ralbetia.api for the favorites, sending a result to GetFavoriteSuccessHandler and a failure
 * to CallbackFailure, both tied to the same callback.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia

object GetFavoriteRequest : (RalbetiaRestClientCallback) -> Unit {
    override fun invoke(callback: RalbetiaRestClientCallback) {
        Ralbetia.api.getFavorite(
                GetFavoriteSuccessHandler(callback),
                CallbackFailure(callback)
        )
    }
}
