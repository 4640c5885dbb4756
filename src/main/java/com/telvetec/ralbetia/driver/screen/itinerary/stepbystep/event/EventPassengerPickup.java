/*
 * Describes a passenger pickup step as a state (click, unclick or done) plus an optional
 * reservation. The static factories build each state with a null reservation, and post then
 * publishes a copy of that state with a reservation on the default EventBus.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation;

import org.greenrobot.eventbus.EventBus;

public class EventPassengerPickup {
    public final State state;
    public final JSONPlaceReservation reservation;

    public EventPassengerPickup(@NonNull State state, @Nullable JSONPlaceReservation reservation) {
        this.state = state;
        this.reservation = reservation;
    }

    public static EventPassengerPickup newEventClicked() {
        return new EventPassengerPickup(State.CLICK, null);
    }

    public static EventPassengerPickup newEventUnclicked() {
        return new EventPassengerPickup(State.UNCLICK, null);
    }

    public static EventPassengerPickup newEventActionsDone() {
        return new EventPassengerPickup(State.DONE, null);
    }

    /**
     * Posts this event's state with the given reservation on the default EventBus.
     */
    public void post(@Nullable JSONPlaceReservation reservation) {
        // A new event is posted rather than this one, so the template keeps its null reservation
        // and its final fields stay untouched.
        EventBus.getDefault().post(new EventPassengerPickup(state, reservation));
    }

    public enum State {
        CLICK, UNCLICK, DONE
    }
}
