/*
 * Carries a successful next-places response; it is final and marked non-null on field, constructor
 * and getter, so readers need no null check.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event;

import androidx.annotation.NonNull;

import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseGetDriverNextPlaces;

public class EventNextPlacesSucceeded {
    @NonNull private final JSONResponseGetDriverNextPlaces mNextPlaces;

    public EventNextPlacesSucceeded(@NonNull JSONResponseGetDriverNextPlaces nextPlaces) {
        this.mNextPlaces = nextPlaces;
    }

    @NonNull
    public JSONResponseGetDriverNextPlaces getNextPlaces() {
        return mNextPlaces;
    }
}
