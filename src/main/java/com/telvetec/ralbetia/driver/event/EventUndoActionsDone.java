/*
 * Names a reservation whose pickup or absent action is to be undone, with From telling which of
 * the two it was; both values are stored as passed.
 */
package com.telvetec.ralbetia.driver.event;

import com.telvetec.ralbetia.driver.objects.PlaceReservation;

/**
 * Used to undo a pickup or an absent action
 */
public class EventUndoActionsDone {

    PlaceReservation reservation;
    From from;

    public EventUndoActionsDone(PlaceReservation reservation, From from) {
        this.reservation = reservation;
        this.from = from;
    }

    public PlaceReservation getReservation() {
        return reservation;
    }

    public From getFrom() {
        return from;
    }

    /**
     * PICKUP or ABSENT, matching the two kinds of action that can be undone.
     */
    public enum From {PICKUP, ABSENT}
}
