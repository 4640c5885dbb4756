/*
 * Immutable event carrying a passenger count, a dropoff id, the NextPlaceViewHolderNew that raised
 * it, and whether it opens or closes.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event

import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card.NextPlaceViewHolderNew

class EventPassengerInsertion(val passengerNumber: Int,
                              val dropoffId: Int,
                              val sender: NextPlaceViewHolderNew,
                              val state: State) {
    enum class State { OPEN, CLOSE }
}
