package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia

internal class FetchNextBookings : (RalbetiaRestClientCallback) -> (Unit) {
    override fun invoke(callback: RalbetiaRestClientCallback) {
        // On failure the callback is never called; IgnoreError drops errors.
        Ralbetia.api.getNextBookings(success = BookingsSuccessHandler(callback), failure = IgnoreError)
    }
}
