package com.telvetec.ralbetia.driver.event;

import com.telvetec.ralbetia.driver.objects.Place;

/**
 * event used so the booking activty starts navigation to the place
 */
public class EventNavigateToAction {
    Place place;

    /**
     * Holds the place to navigate to, kept as the same reference.
     */
    public EventNavigateToAction(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
