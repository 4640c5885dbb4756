/*
 * Maps each object in the results array to a PMarketingEvent in array order and passes the list to
 * the success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PMarketingEvent
import org.json.JSONObject

internal class MarketingEventsSuccess(private val success: (marketingEvents: List<PMarketingEvent>) -> Unit) : (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {
        val events = jsonResponse.getJSONArray("results")
        val marketingEvents = mutableListOf<PMarketingEvent>()

        for (i in 0 until events.length()) {
            // A non-object element fails the cast, so the success callback is not called.
            marketingEvents.add(PMarketingEvent(events[i] as JSONObject))
        }
        success(marketingEvents)
    }
}
