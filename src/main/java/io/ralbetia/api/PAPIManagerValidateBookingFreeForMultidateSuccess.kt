/*
 * Records true under the proposition's pickup time in the results map that it shares with the
 * error handler. Whichever of the two handlers adds the last entry calls ready.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PProposition
import java.util.HashMap
import java.util.Date

internal class PAPIManagerValidateBookingFreeForMultidateSuccess(private val results: HashMap<Date, Any>, private val proposition: PProposition, private val bookingMap: HashMap<*, *>, private val ready: (HashMap<Date, Any>) -> Unit) : (PBooking, String?) -> (Unit) {

    override fun invoke(booking: PBooking, message: String?) {
        // The booking and the message are ignored, so only the pass or fail flag is kept.
        results.put(proposition.pickupTime, true)

        // For example, with two bookings, a success and then a failure make the size 2, so the
        // error handler calls ready.
        if (results.size == bookingMap.size)
            ready(results) // Calls client 'ready' block.
    }

}
