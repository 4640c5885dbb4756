/*
 * Asks the API manager for marketing events once a delegate is registered through set, and passes
 * the outcome to that delegate. Both are held weakly, so a collected API manager means no request
 * is made and a collected delegate means the result is dropped. An empty success list triggers no
 * callback at all.
 */
package io.ralbetia.services

import io.ralbetia.api.PAPIManager
import io.ralbetia.models.backend.PMarketingEvent
import java.lang.ref.WeakReference

class PMarketingEventService(api: PAPIManager) {

    private var delegate: WeakReference<PMarketingEventServiceDelegate?>? = null
    private val apiDelegate: WeakReference<PAPIManager?>? = WeakReference(api)

    //region Public methods
    fun set(delegate: PMarketingEventServiceDelegate) {
        this.delegate = WeakReference(delegate)

        getMarketingEvents()
    }
    //endregion

    //region Private methods
    private fun getMarketingEvents() {
        apiDelegate?.get()?.getMarketingEvents(
                { events: List<PMarketingEvent> ->
                    // success
                    if (events.isNotEmpty()) {
                        // Copied into an ArrayList because the delegate callback takes that type.
                        val list: ArrayList<PMarketingEvent> = ArrayList()
                        list.addAll(events)
                        delegate?.get()?.onMarketingEventReceived(list)
                    }
                },
                { message: String, _ ->
                    // failure
                    delegate?.get()?.onMarketingEventFailure(message)
                }
        )
    }
    //endregion
}
