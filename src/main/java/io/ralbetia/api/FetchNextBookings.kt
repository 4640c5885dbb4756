package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia

internal class FetchNextBookings : (RalbetiaRestClientCallback) -> (Unit) {
    override fun invoke(callback: RalbetiaRestClientCallback) {
        // A failure reaches the callback too.
        Ralbetia.api.getNextBookings(success = BookingsSuccessHandler(callback), failure = CallbackFailure(callback))
    }
}
