/*
 * Receives the booking search state each time the service reports a change.
 */
package io.ralbetia.services

interface PBookingSearchServiceDelegate {

    fun didUpdate(state: PBookingSearchService.State)

}
