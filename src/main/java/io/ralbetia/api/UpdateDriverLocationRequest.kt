/*
 * Sends a Location fix to Ralbetia.api.updateDriverLocation with latitude, longitude, bearing and
 * accuracy as strings plus a formatted timestamp, wiring success and failure to the same client
 * callback.
 */
package io.ralbetia.api

import android.location.Location

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback

import io.ralbetia.Ralbetia

import java.util.Date

internal object UpdateDriverLocationRequest :
    (Location, Long?, RalbetiaRestClientCallback) -> Unit {
    override fun invoke(
        location: Location,
        hash: Long?,
        callback: RalbetiaRestClientCallback
    ) {
        // The timestamp is the moment of sending, read from the device clock here, not the
        // Location's own fix time.
        val now = RalbetiaApiForJava.FORMAT_DATE_ZZZZZ.format(Date())
        Ralbetia.api.updateDriverLocation(
            location.latitude.toString(),
            location.longitude.toString(),
            now, location.bearing.toString(),
            location.accuracy.toString(),
            UpdateDriverLocationCallback(callback),
            CallbackFailure(callback)
        )
    }
}
