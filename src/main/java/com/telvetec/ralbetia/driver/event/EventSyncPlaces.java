/*
 * Reports the outcome of syncing places from the server: a State tag, the places received, the
 * canceled reservations, and an optional message, error text and REST error code. Of the
 * constructor's six arguments, all but state and places are annotated as nullable.
 */
package com.telvetec.ralbetia.driver.event;

import androidx.annotation.Nullable;

import com.telvetec.ralbetia.driver.objects.Place;
import com.telvetec.ralbetia.driver.objects.PlaceReservation;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Event being used when syncronising places from server to client
 */
public class EventSyncPlaces {
    private final State state;
    private final List<Place> places;
    private final ArrayList<PlaceReservation> canceledReservations;
    private final String error;
    private final RalbetiaRestErrorCode code;
    private final String message;

    /**
     * Message comes before error in the parameters, so the two strings are easy to swap at call
     * sites.
     */
    public EventSyncPlaces(State state, List<Place> places, @Nullable List<PlaceReservation> canceledReservations, @Nullable String message, @Nullable String error, @Nullable RalbetiaRestErrorCode code) {
        this.state = state;
        this.places = places;
        // The downcast requires canceledReservations to be an ArrayList or null; null passes the
        // cast, while any other List type throws ClassCastException here.
        this.canceledReservations = (ArrayList<PlaceReservation>) canceledReservations;
        this.error = error;
        this.code = code;
        this.message = message;
    }

    public List<Place> getPlaces() {
        return places;
    }

    public State getState() {
        return state;
    }

    public String getError() {
        return error;
    }

    public RalbetiaRestErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<PlaceReservation> getCanceledReservations() {
        return canceledReservations;
    }

    /**
     * One success value and three kinds of failure: a failed request, a timeout and a failed
     * authentication.
     */
    public enum State {
        REQUEST_SUCCESS,
        REQUEST_FAILED,
        REQUEST_TIMEOUT,
        AUTHENTIFICATION_FAILED,
    }
}
