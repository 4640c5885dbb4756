package io.ralbetia.api

import java.util.Date

/** Enregistre l'erreur de la date et notifie quand toutes les dates ont répondu */
internal class RidesForMultidateFailure(val results: HashMap<Date, Any>, val date: Date, val dates: List<Date>, val ready: (HashMap<Date, Any>) -> Unit): (String, Int) -> Unit {

    override fun invoke(error: String, errorCode: Int) {
        // The error code is dropped, and only the message survives, wrapped in an Exception.
        results[date] = Exception(error)
        if (results.size == dates.size) {
            ready.invoke(results)
        }
    }
}
