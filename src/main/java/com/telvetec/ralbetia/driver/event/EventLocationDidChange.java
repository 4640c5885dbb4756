package com.telvetec.ralbetia.driver.event;

import android.location.Location;

/**
 * Event used to know that the location has changed
 */
public class EventLocationDidChange {

    /**
     * Subscribers read this field directly. Being final, it cannot be reassigned after the event
     * is built.
     */
    public final Location location;

    public EventLocationDidChange(Location location) {
        this.location = location;
    }
}
