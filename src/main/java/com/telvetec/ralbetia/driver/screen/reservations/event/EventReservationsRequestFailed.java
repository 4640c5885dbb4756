/*
 * Immutable event carrying why a reservations request failed: the client's error code and the
 * error text, both fixed at construction.
 */
package com.telvetec.ralbetia.driver.screen.reservations.event;

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;

public class EventReservationsRequestFailed {

    public final RalbetiaRestErrorCode code;
    public final String error;

    public EventReservationsRequestFailed(RalbetiaRestErrorCode code, String error) {
        this.code = code;
        this.error = error;
    }
}
