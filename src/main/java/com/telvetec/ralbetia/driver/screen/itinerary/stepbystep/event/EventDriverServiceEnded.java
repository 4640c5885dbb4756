/*
 * Reports that the driver's service ended, pairing a REST error code with an error message; both
 * are final and set only by the constructor.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event;

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;

public class EventDriverServiceEnded {
    private final RalbetiaRestErrorCode code;
    private final String error;

    public EventDriverServiceEnded(RalbetiaRestErrorCode code, String error) {
        this.code = code;
        this.error = error;
    }

    public RalbetiaRestErrorCode getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
