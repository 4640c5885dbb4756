/*
 * Event object that carries a single BookingPlace and nothing else.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event

import com.telvetec.ralbetia.driver.objects.BookingPlace

class EventGoFromBookingWithoutActions(val bookingPlace: BookingPlace)
