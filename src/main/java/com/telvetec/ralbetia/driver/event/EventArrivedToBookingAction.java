/*
 * Wraps the booking place the driver has arrived at, returned unchanged by getBookingPlace.
 */
package com.telvetec.ralbetia.driver.event;

import com.telvetec.ralbetia.driver.objects.BookingPlace;

public class EventArrivedToBookingAction {
    BookingPlace bookingPlace;

    public EventArrivedToBookingAction(BookingPlace bookingPlace) {
        this.bookingPlace = bookingPlace;
    }

    public BookingPlace getBookingPlace() {
        return bookingPlace;
    }
}
