/*
 * Callback contract through which the marketing event service reports fetched events or an error
 * message.
 */
package io.ralbetia.services

import io.ralbetia.models.backend.PMarketingEvent

interface PMarketingEventServiceDelegate {
    fun onMarketingEventReceived(events: ArrayList<PMarketingEvent>)
    fun onMarketingEventFailure(error: String)
}
