/*
 * Records false under the proposition's pickup time in a results map that it shares with the
 * success handler. Once every booking has an entry, it reports the whole map.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PProposition
import java.util.HashMap
import java.util.Date

internal class PAPIManagerValidateBookingFreeForMultidateError(private val results: HashMap<Date, Any>, private val proposition: PProposition, private val bookingMap: HashMap<*, *>, private val ready: (HashMap<Date, Any>) -> Unit) : (String, Int) -> (Unit) {

    override fun invoke(error: String, errorCode: Int) {
        // Entries are keyed by pickup time, so two propositions with equal times write to one key
        // and count once.
        results.put(proposition.pickupTime, false)

        // With three bookings, ready fires when the third distinct entry lands, whichever handler
        // adds it.
        if (results.size == bookingMap.size)
            ready(results) // Calls client 'ready' block.
    }

}
