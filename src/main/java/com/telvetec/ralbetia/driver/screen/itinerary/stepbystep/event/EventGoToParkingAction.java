/*
 * Carries the ParkingPlace that a go-to-parking action targets, set at construction and returned
 * unchanged by getParkingPlace.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event;

import com.telvetec.ralbetia.driver.objects.ParkingPlace;

public class EventGoToParkingAction {
    ParkingPlace parkingPlace;

    public EventGoToParkingAction(ParkingPlace parkingPlace) {
        this.parkingPlace = parkingPlace;
    }

    public ParkingPlace getParkingPlace() {
        return parkingPlace;
    }
}
