/*
 * Adapts a function that takes a date-keyed result map to the SDK's MultiDateRestClientCallback,
 * passing the map unchanged to done.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest
import java.util.Date

internal class MultiBookingsResultHandler(private val callback: RalbetiaRestClientRequest.MultiDateRestClientCallback) : (HashMap<Date, Any>) -> Unit {
    override fun invoke(results: HashMap<Date, Any>) {
        callback.done(results)
    }
}
