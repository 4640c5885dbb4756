/*
 * Immutable event wrapping the parsed driver reservations response of a successful request, fixed
 * once in the constructor.
 */
package com.telvetec.ralbetia.driver.screen.reservations.event;

import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONResponseGetDriverReservations;

public class EventReservationsRequestSucceeded {

    public final JSONResponseGetDriverReservations response;

    public EventReservationsRequestSucceeded(JSONResponseGetDriverReservations response) {
        this.response = response;
    }
}
