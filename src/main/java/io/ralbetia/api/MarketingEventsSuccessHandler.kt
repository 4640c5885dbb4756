/*
 * Turns a list of marketing events into a JSON object whose "results" array holds each event's
 * json in list order, then reports it through onSuccess.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.models.backend.PMarketingEvent
import org.json.JSONArray
import org.json.JSONObject

class MarketingEventsSuccessHandler(
        private val callback: RalbetiaRestClientCallback
) : (List<PMarketingEvent>) -> Unit {

    override fun invoke(list: List<PMarketingEvent>) {
        val entity = JSONObject()
        val jsonArray = JSONArray()

        for (pPMarketingEvent: PMarketingEvent in list) {
            jsonArray.put(pPMarketingEvent.json)
        }

        // The key here is "results", while the booking handlers use "reservations".
        entity.put("results", jsonArray)

        callback.onSuccess(entity, null)
    }


}
