package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia

object CancelledBookingsRequest : (RalbetiaRestClientCallback, Int) -> Unit {
    override fun invoke(callback: RalbetiaRestClientCallback, int: Int) {
        // The Int is passed through unchanged; success and failure both reach the callback.
        Ralbetia.api.getCancelledBookings(
                int,
                CancelledBookingsSuccessHandler(callback), CallbackFailure(callback)
        )
    }

}
