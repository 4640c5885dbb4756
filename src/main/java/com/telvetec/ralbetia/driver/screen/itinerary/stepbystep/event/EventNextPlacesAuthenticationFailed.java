/*
 * Marker event with no data: fetching next places failed on authentication.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event;

public class EventNextPlacesAuthenticationFailed {
}
