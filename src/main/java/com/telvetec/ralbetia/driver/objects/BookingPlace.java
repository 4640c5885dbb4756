/*
 * Extends a place with the reservation lists a booking stop tracks: passengers still to pick up or
 * drop off, and those already picked up, dropped off or absent. It can be built from another
 * place, a JSON string or a parsed JSONPlace, with JSON reservations converted into
 * PlaceReservation objects. The mutators move reservations between lists, such as returning
 * picked-up or absent passengers to the to-pickup list. toString renders every list into JSON-like
 * text.
 */
package com.telvetec.ralbetia.driver.objects;

import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation;

import java.util.ArrayList;
import java.util.List;

public class BookingPlace extends Place {
    /**
     * pickups, dropoffs and absents stay null until their setters are first called, so their
     * getters can return null.
     */
    private ArrayList<PlaceReservation> pickups;
    private ArrayList<PlaceReservation> dropoffs;
    private ArrayList<PlaceReservation> absents;
    /**
     * toPickup and toDropoff hide Place's fields of the same names, and the getters below return
     * these. Inherited methods that call the getters, such as the passenger totals, therefore see
     * these lists.
     */
    private ArrayList<PlaceReservation> toPickup;
    private ArrayList<PlaceReservation> toDropoff;

    public BookingPlace(Place place) {
        super(place);
        this.id = place.getId();
        // Copies into new lists so that removals here do not change the source place's lists.
        toPickup = new ArrayList<>(place.getToPickup());
        toDropoff = new ArrayList<>(place.getToDropoff());
    }

    /**
     * The string is parsed twice, once by the Place constructor and again here to build the
     * reservation lists.
     */
    public BookingPlace(String jsonPlace) {
        super(jsonPlace);
        JSONPlace place = new JSONPlace(jsonPlace);
        toPickup = getList(place.getToPickup());
        toDropoff = getList(place.getToDropoff());
    }

    public BookingPlace(JSONPlace place) {
        super(place);
        this.id = place.getId();
        toPickup = getList(place.getToPickup());
        toDropoff = getList(place.getToDropoff());
    }

    public List<PlaceReservation> getPickups() { return pickups; }

    public List<PlaceReservation> getDropoffs() { return dropoffs; }

    public List<PlaceReservation> getAbsents() { return absents;}

    public List<PlaceReservation> getToPickup() { return toPickup; }

    public List<PlaceReservation> getToDropoff() { return toDropoff; }

    /**
     * A null input gives an empty list, so toPickup and toDropoff are never null after
     * construction.
     */
    public ArrayList<PlaceReservation> getList(List<JSONPlaceReservation> jsonList) {
        ArrayList<PlaceReservation> reservationsList = new ArrayList<>();
        if(jsonList != null) {
            for(JSONPlaceReservation jsonReservation :jsonList) {
                reservationsList.add(new PlaceReservation(jsonReservation));
            }
        }
        return reservationsList;
    }

    /**
     * The first call copies the given list, and later calls append. Setting [A] and then [A, B]
     * leaves [A, A, B], because duplicates are kept.
     */
    public void setPickups(List<PlaceReservation> pickups) {
        if (this.pickups == null) {
            this.pickups = new ArrayList<>(pickups);
        } else {
            for (PlaceReservation p : pickups) {
                this.pickups.add(p);
            }
        }
    }

    /**
     * Unlike pickups and absents, dropoffs is replaced on every call rather than appended to.
     */
    public void setDropoffs(List<PlaceReservation> dropoffs) {
        this.dropoffs = new ArrayList<>(dropoffs);
    }

    public void setAbsents(List<PlaceReservation> absents) {
        if (this.absents ==null){
            this.absents = new ArrayList<>(absents);
        } else {
            for (PlaceReservation a : absents) {
                this.absents.add(a);
            }
        }
    }

    /**
     * List.remove drops only the first equal element for each entry and ignores entries that are
     * not present.
     */
    public void removeToPickup(List<PlaceReservation> reservationList) {
        for (int i = 0; i < reservationList.size(); i++) {
            PlaceReservation reservation = reservationList.get(i);
            toPickup.remove(reservation);
        }
    }

    /**
     * Clears every pending drop-off at once, whichever ones were handled.
     */
    public void removeToDropoff() {
        toDropoff.clear();
    }

    //move pickup back to toPickup
    public void removePickup(PlaceReservation placeReservation) {
        // Requires setPickups to have run first. The entry returned to toPickup is a new object
        // built from the reservation's json field, not the instance that was removed.
        this.pickups.remove(placeReservation);
        //convert json to place reservation
        PlaceReservation newToPickup = new PlaceReservation(placeReservation.json);
        //add to to pickup
        this.toPickup.add(newToPickup);
    }

    //move absent back to toPickup
    public void removeAbsent(PlaceReservation placeReservation){
        // Requires setAbsents to have run first. Unlike removePickup, the same instance is moved
        // back without being rebuilt.
        this.absents.remove(placeReservation);
        this.toPickup.add(placeReservation);

    }

    /**
     * A null list renders as []. Otherwise each entry's toString(entry) text is collected, and
     * ArrayList's toString joins them as [a, b].
     */
    private String formatPlaceReservationToString(List<PlaceReservation> toPickup){
        StringBuffer buffer = new StringBuffer();
        ArrayList<String> pickupsArray = new ArrayList<>();
        if (toPickup==null) {
            buffer.append(pickupsArray);
        } else {
            for (PlaceReservation toPickupEntry: toPickup) {
                pickupsArray.add(toPickupEntry.toString(toPickupEntry));
            }
            buffer.append(pickupsArray);
        }
        return buffer.toString();
    }
    /**
     * Reads every value from the argument, not from this. The list fields are inserted as the
     * bracketed text built by formatPlaceReservationToString.
     */
    public String toString(BookingPlace bookingPlace) {
        StringBuffer buffer = new StringBuffer().append("{")
                .append("\"node\":" + bookingPlace.getNode() + ",")
                .append("\"status\":\" " + bookingPlace.getStatus() + "\",")
                .append("\"can_leave_place\":" + bookingPlace.getCanLeavePlace() + ",")
                .append("\"is_already_visited\":" + bookingPlace.isAlreadyVisited() + ",")
                .append("\"arrival_time\":\"" + bookingPlace.getArrivalTime() + "\",")
                .append("\"id\":" + bookingPlace.getId() + ",")
                .append("\"departure_time\":\"" + bookingPlace.getDepartureTime() + "\",")
                .append("\"latest_booking_time\":\"" + bookingPlace.getLatestBookingTime() + "\",")
                .append("\"to_dropoff\":" + formatPlaceReservationToString(bookingPlace.getToDropoff()) +",")
                .append("\"to_pickup\":" + formatPlaceReservationToString(bookingPlace.getToPickup()) +",")
                .append("\"pickups\":" + formatPlaceReservationToString(bookingPlace.getPickups()) + ",")
                .append("\"dropoffs\":" + formatPlaceReservationToString(bookingPlace.getDropoffs()) + ",")
                .append("\"absents\":" + formatPlaceReservationToString(bookingPlace.getAbsents()))
                .append("}");
        return buffer.toString();
    }


}
