/*
 * Carries the parsed service details response from the request callback to the fragment's success
 * handler, which reads its places.
 */
package com.telvetec.ralbetia.driver.screen.places.event;

import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONResponseGetServiceDetails;

public class EventPlacesRequestSucceeded {

    public final JSONResponseGetServiceDetails response;

    public EventPlacesRequestSucceeded(JSONResponseGetServiceDetails response) {
        this.response = response;

    }
}
