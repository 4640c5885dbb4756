/*
 * Carries a failed places request's error code and message from the request callback to the
 * fragment's failure handler.
 */
package com.telvetec.ralbetia.driver.screen.places.event;

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;

public class EventPlacesRequestFailed {

    public final RalbetiaRestErrorCode code;
    public final String error;

    public EventPlacesRequestFailed(RalbetiaRestErrorCode code, String error) {
        this.code = code;
        this.error = error;

    }
}
