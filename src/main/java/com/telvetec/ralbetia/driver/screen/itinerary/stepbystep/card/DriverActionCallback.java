/*
 * Receives the driver's actions from the itinerary cards: navigate and parking reached from the
 * current place card, pick-up, drop-off and missing from reservation rows, and deviation
 * acknowledgment. Each call passes its originating holder.
 */
package com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.card;

import com.telvetec.ralbetia.driver.screen.itinerary.stepbystep.DeviationAcknowledgmentViewHolder;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation;

public interface DriverActionCallback {
    void onNavigateClicked(CurrentPlaceViewHolder holder, JSONPlace place);

    void onPickUpClicked(ReservationViewHolder holder, JSONPlaceReservation reservation, boolean fromExpandableList);

    void onDropOffClicked(ReservationViewHolder holder, JSONPlaceReservation reservation, boolean fromExpandableList);

    void onMissingClicked(ReservationViewHolder holder, JSONPlaceReservation reservation);

    /**
     * farFromPlace is true only when the driver confirmed arrival while the last known location
     * was beyond the distance limit.
     */
    void onParkingReached(CurrentPlaceViewHolder holder, boolean farFromPlace, JSONPlace place);

    void onAcknowledgeDeviationClicked(DeviationAcknowledgmentViewHolder deviationAcknowledgmentViewHolder);
}
