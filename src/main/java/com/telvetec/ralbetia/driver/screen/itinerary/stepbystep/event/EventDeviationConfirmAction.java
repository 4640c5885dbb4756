/*
 * Carries the Place that a confirmed deviation refers to, set at construction and read through
 * getPlace.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event;

import com.telvetec.ralbetia.driver.objects.Place;

public class EventDeviationConfirmAction {
    Place place;

    public EventDeviationConfirmAction(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
