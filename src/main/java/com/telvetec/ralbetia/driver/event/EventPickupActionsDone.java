/*
 * Carries the booking place together with the reservations selected for pickup. Neither reference
 * is copied, so the list returned by getSelectedPickups is the same object the sender passed in.
 */
package com.telvetec.ralbetia.driver.event;

import com.telvetec.ralbetia.driver.objects.BookingPlace;
import com.telvetec.ralbetia.driver.objects.PlaceReservation;

import java.util.List;

// todo why do we need it ?

public class EventPickupActionsDone {
    List<PlaceReservation> selectedPickups;
    BookingPlace bookingPlace;

    public EventPickupActionsDone(BookingPlace bookingPlace, List<PlaceReservation> selectedPickups) {
        this.bookingPlace = bookingPlace;
        this.selectedPickups = selectedPickups;
    }

    public BookingPlace getBookingPlace() {
        return bookingPlace;
    }

    public List<PlaceReservation> getSelectedPickups() {
        return selectedPickups;
    }
}
