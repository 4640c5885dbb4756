/*
 * Marker event with no data: a next-places request has started.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event;

public class EventNextPlacesStartRequesting {
}
