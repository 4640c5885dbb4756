/*
 * Signals that leaving a parking place is done, carrying that ParkingPlace, which is set at
 * construction and returned by the getter.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event;

import com.telvetec.ralbetia.driver.objects.ParkingPlace;

public class EventLeaveParkingActionDone {
    ParkingPlace parkingPlace;

    public EventLeaveParkingActionDone(ParkingPlace parkingPlace) {
        this.parkingPlace = parkingPlace;
    }

    public ParkingPlace getParkingPlace() {
        return parkingPlace;
    }
}
