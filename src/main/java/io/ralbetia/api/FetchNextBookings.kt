package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia

internal class FetchNextBookings : (RalbetiaRestClientCallback) -> (Unit) {
    override fun invoke(callback: RalbetiaRestClientCallback) {
        // The first page, from offset 0. A failure reaches the callback too.
        Ralbetia.api.getNextBookings(offset = 0, success = BookingsSuccessHandler(callback), failure = CallbackFailure(callback))
    }
}
