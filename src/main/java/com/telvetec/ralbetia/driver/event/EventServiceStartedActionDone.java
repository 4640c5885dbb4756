package com.telvetec.ralbetia.driver.event;

// todo why do we need it ?
public class EventServiceStartedActionDone {
    // Event launched when Driver has clicked on 'Start Service' button
    public EventServiceStartedActionDone() {
    }
}
