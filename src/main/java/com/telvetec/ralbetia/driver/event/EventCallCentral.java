package com.telvetec.ralbetia.driver.event;

/**
 * Event used to know if the call central button has been pushed
 */
public class EventCallCentral {
}
