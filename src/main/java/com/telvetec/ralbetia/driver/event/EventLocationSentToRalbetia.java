package com.telvetec.ralbetia.driver.event;

import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONResponseUpdateDriverLocation;

/**
 * Event used to know if the location has been updated
 */
public class EventLocationSentToRalbetia {
    private final JSONResponseUpdateDriverLocation mResponse;

    public EventLocationSentToRalbetia(JSONResponseUpdateDriverLocation response) {
        mResponse = response;
    }

    /**
     * Returns the server reply exactly as passed in. This class never checks it for null.
     */
    public JSONResponseUpdateDriverLocation getServerResponse() {
        return mResponse;
    }
}
