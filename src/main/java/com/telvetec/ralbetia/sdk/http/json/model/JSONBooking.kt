/*
 * Read-only booking shape: id, price, pick-up and drop-off places, and the time of each.
 */
package com.telvetec.ralbetia.sdk.http.json.model

import java.util.Date

interface JSONBooking {
    val id: Int
    val price: Float
    val dropOff: JSONDropOff
    val pickUp: JSONPickUp
    val pickupTime: Date
    val dropoffTime: Date
}
