/*
 * A place that keeps its own can-leave flag, copied from the source place or JSON, and returns it
 * from getCanLeavePlace in place of the inherited value.
 */
package com.telvetec.ralbetia.driver.objects;

import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace;

public class ParkingPlace extends Place {

    boolean can_leave_place;

    public ParkingPlace(Place place) {
        super(place);
        this.can_leave_place =  place.getCanLeavePlace();
    }

    public ParkingPlace(JSONPlace place) {
        super(place);
        this.can_leave_place = place.canLeavePlace();
    }

    @Override
    public boolean getCanLeavePlace() {return can_leave_place; }
}
