package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PProposition
import java.util.Date

/**  Enregistre le résultat de la date et notifie quand toutes les dates ont répondu */
internal class RidesForMultidateSuccess(val results: HashMap<Date, Any>, val date: Date, val dates: List<Date>, val ready: (HashMap<Date, Any>) -> Unit): (PBooking, List<PProposition>, String) -> Unit {

    override fun invoke(bookingInfo: PBooking, propositions: List<PProposition>, message: String) {
        // The stored value is a three-element list of booking, propositions and message.
        results[date] = arrayListOf<Any?>(bookingInfo, propositions, message)
        // Fires once every date has a result, so dates must be distinct, since duplicates share
        // one key.
        if (results.size == dates.size) {
            ready.invoke(results)
        }
    }
}
