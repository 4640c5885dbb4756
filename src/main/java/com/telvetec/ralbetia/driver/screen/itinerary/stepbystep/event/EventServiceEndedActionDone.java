/*
 * Marker event with no data: the service-ended action is done.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.event;

public class EventServiceEndedActionDone {
}
