/*
 * Reports a failed next-places request, holding the REST error code and message; both are final,
 * set once, and read back through the getters.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event;

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;

public class EventNextPlacesFailed {
    private final RalbetiaRestErrorCode mCode;
    private final String mError;

    public EventNextPlacesFailed(RalbetiaRestErrorCode code, String error) {
        this.mCode = code;
        this.mError = error;
    }

    public RalbetiaRestErrorCode getCode() {
        return mCode;
    }

    public String getError() {
        return mError;
    }
}
