/*
 * Carries the booking place whose drop-off actions are done; the reference is kept as passed and
 * returned by getBookingPlace.
 */
package com.telvetec.ralbetia.driver.event;

import com.telvetec.ralbetia.driver.objects.BookingPlace;

// todo why do we need it ?
public class EventDropoffActionsDone {

    BookingPlace bookingPlace;

    public EventDropoffActionsDone(BookingPlace bookingPlace) {
        this.bookingPlace = bookingPlace;
    }

    public BookingPlace getBookingPlace() {
        return bookingPlace;
    }
}
