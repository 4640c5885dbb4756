/*
 * Carries the booking place together with the reservations the driver selected as absent. Both
 * references are stored exactly as passed, with no copy, so later changes to the list are visible
 * through getSelectedAbsent.
 */
package com.telvetec.ralbetia.driver.event;

import com.telvetec.ralbetia.driver.objects.BookingPlace;
import com.telvetec.ralbetia.driver.objects.PlaceReservation;

import java.util.List;

// todo why do we need it ?
public class EventAbsentActionsDone {

    BookingPlace bookingPlace;
    private List<PlaceReservation> selectedAbsents;

    public EventAbsentActionsDone(BookingPlace bookingPlace, List<PlaceReservation> selectedAbsents) {
        this.bookingPlace = bookingPlace;
        this.selectedAbsents = selectedAbsents;
    }

    public BookingPlace getBookingPlace() {
        return bookingPlace;
    }

    public List<PlaceReservation> getSelectedAbsent() {
        return selectedAbsents;
    }
}
