/*
 * Holds one PlaceReservation and nothing else, passed as a message.
 */
package com.telvetec.ralbetia.driver.screen.reservations.event

import com.telvetec.ralbetia.driver.objects.PlaceReservation

class EventDropoffNowAction(val placeReservation: PlaceReservation)
