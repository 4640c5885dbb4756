package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep;

/**
 * Event posted when the driver wants to leave a parking place.
 */

public class EventDriverWantToLeaveParking {

    /**
     * Set only by the constructor and never changed afterwards.
     */
    private int mParkingPlaceId;

    public EventDriverWantToLeaveParking(int parkingPlaceId) {
        mParkingPlaceId = parkingPlaceId;
    }

    public int getParkingPlaceId() {
        return mParkingPlaceId;
    }
}
