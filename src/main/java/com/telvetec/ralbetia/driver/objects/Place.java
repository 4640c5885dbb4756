/*
 * Driver-side model of a stop on a route, built from a parsed JSONPlace, another Place or a raw
 * JSON string, and parcelable so it can pass between Android components. It holds the node,
 * status, type, times, seat count, access flag and reservation lists, and it derives passenger
 * totals by summing requested seats. Visited state is read from and written to the status. Only
 * id, the three reservation lists, the node, three flags and the seat count cross a parcel, in a
 * fixed order.
 */
package com.telvetec.ralbetia.driver.objects;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.telvetec.ralbetia.sdk.http.json.model.JSONNode;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class Place implements Parcelable {

    /**
     * The fields are package-private so that subclasses in this package, such as BookingPlace and
     * ParkingPlace, assign them directly.
     */
    int id;
    List<PlaceReservation> toPickup;
    List<PlaceReservation> pickups;
    List<PlaceReservation> toDropoff;
    JSONNode node;
    JSONPlace.Status status;
    JSONPlace.Type type;
    DateTime arrival_time;
    DateTime departure_time;
    DateTime latest_booking_time;
    boolean canLeavePlace;
    /**
     * The constructors set this field, but isAlreadyVisited() ignores it and reads status instead.
     */
    boolean isAlreadyVisited;
    int commonAvailableSeats;
    @Nullable boolean isAccess;
    JSONPlace jsonPlace;

    public Place(JSONPlace place) {
        this.node = place.getNode();
        this.status = place.getStatus();
        this.canLeavePlace = place.canLeavePlace();
        this.isAlreadyVisited = place.isParkingAlreadyVisited();
        // Joda's DateTime(Object) treats null as the current instant, so a missing time becomes
        // now.
        this.arrival_time = new DateTime(place.getArrivalTime());
        this.id = place.getId();
        this.type = place.getType();
        this.departure_time = new DateTime(place.getDepartureTime());
        this.latest_booking_time = new DateTime(place.getLastBookingTime());
        this.toDropoff = getList(place.getToDropoff());
        this.toPickup = getList(place.getToPickup());
        this.commonAvailableSeats = place.getCommonAvailableSeats();
        if (place.getExtraAccess() != null) {
            this.isAccess = place.getExtraAccess().getIsAccess();
        }
    }

    /**
     * The DateTime values are rebuilt, but the to-pickup and to-dropoff lists are the source's own
     * instances, so changes through either place show in both; pickups and jsonPlace are not
     * copied.
     */
    public Place(Place place) {
        this.node = place.getNode();
        this.status = place.getStatus();
        this.canLeavePlace = place.getCanLeavePlace();
        this.isAlreadyVisited = place.isAlreadyVisited();
        this.arrival_time = new DateTime(place.getArrivalTime());
        this.id = place.getId();
        this.type = place.getType();
        this.departure_time = new DateTime(place.getDepartureTime());
        this.latest_booking_time = new DateTime(place.getLatestBookingTime());
        this.toDropoff = place.getToDropoff();
        this.toPickup = place.getToPickup();
        this.commonAvailableSeats = place.getCommonAvailableSeats();
        this.isAccess = place.isAccess();
    }

    /**
     * Keeps the parsed JSONPlace, and unlike the other constructors leaves the reservation lists
     * null.
     */
    public Place(String jsonString) {
        this.jsonPlace = new JSONPlace(jsonString);
        this.node = jsonPlace.getNode();
        this.status = jsonPlace.getStatus();
        this.canLeavePlace = jsonPlace.canLeavePlace();
        this.isAlreadyVisited = jsonPlace.isParkingAlreadyVisited();
        this.arrival_time = new DateTime(jsonPlace.getArrivalTime());
        this.id = jsonPlace.getId();
        this.type = jsonPlace.getType();
        this.departure_time = new DateTime(jsonPlace.getDepartureTime());
        this.latest_booking_time = new DateTime(jsonPlace.getLastBookingTime());
        this.commonAvailableSeats = jsonPlace.getCommonAvailableSeats();
        if (jsonPlace.getExtraAccess() != null) {
            this.isAccess = jsonPlace.getExtraAccess().getIsAccess();
        }
    }

    /**
     * Concatenates the argument's values with no separators between them.
     */
    public String toString(Place place) {
        return new StringBuffer().append(place.getNode()).
                append(place.getStatus()).
                append(place.getCanLeavePlace()).
                append(place.isAlreadyVisited()).
                append(place.getArrivalTime()).
                append(place.getId()).
                append(place.getDepartureTime()).
                append(place.getLatestBookingTime()).
                append(place.getCommonAvailableSeats()).
                append(place.isAccess()).
                toString();
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Status, type, times and
     * the JSON source are not parcelled and come back null, so an unparcelled place reports
     * isAlreadyVisited() as false.
     */
    protected Place(Parcel in) {
        id = in.readInt();
        toPickup = in.createTypedArrayList(PlaceReservation.CREATOR);
        toDropoff = in.createTypedArrayList(PlaceReservation.CREATOR);
        pickups = in.createTypedArrayList(PlaceReservation.CREATOR);
        node = in.readParcelable(JSONNode.class.getClassLoader());
        canLeavePlace = in.readByte() != 0;
        isAlreadyVisited = in.readByte() != 0;
        commonAvailableSeats = in.readInt();
        isAccess = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeTypedList(toPickup);
        dest.writeTypedList(toDropoff);
        dest.writeTypedList(pickups);
        dest.writeParcelable(node, flags);
        dest.writeByte((byte) (canLeavePlace ? 1 : 0));
        dest.writeByte((byte) (isAlreadyVisited ? 1 : 0));
        dest.writeInt(commonAvailableSeats);
        // Each boolean is written as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (isAccess ? 1 : 0));
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            return new Place(in);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    /**
     * Expects a non-null list and wraps each JSON reservation in a new PlaceReservation, keeping
     * the order.
     */
    public List<PlaceReservation> getList(List<JSONPlaceReservation> jsonList) {
        List<PlaceReservation> reservationsList = new ArrayList<>();

        for (int i = 0; i < jsonList.size(); i++) {
            JSONPlaceReservation jsonReservation = jsonList.get(i);
            reservationsList.add(new PlaceReservation(jsonReservation));
        }

        return reservationsList;
    }

    public JSONNode getNode() { return node; }

    public JSONPlace.Status getStatus() { return status; }

    public DateTime getArrivalTime() { return arrival_time; }

    public int getId() { return id; }

    public JSONPlace.Type getType() { return type; }

    public DateTime getDepartureTime() { return departure_time; }

    public DateTime getLatestBookingTime() { return latest_booking_time; }

    public List<PlaceReservation> getToPickup() { return toPickup; }

    public List<PlaceReservation> getPickups() { return pickups; }

    public List<PlaceReservation> getToDropoff() { return toDropoff; }

    @Nullable
    public boolean isAccess() {return isAccess;}

    public int getCommonAvailableSeats() {
        return commonAvailableSeats;
    }

    public boolean getCanLeavePlace() { return canLeavePlace; }

    /**
     * Derived from status, not from the isAlreadyVisited field.
     */
    public boolean isAlreadyVisited() { return getStatus() == JSONPlace.Status.VISITED; }

    /**
     * true sets VISITED and false sets NOT_VISITED, so any other status, such as
     * WAITING_FOR_CONFIRM, is overwritten either way.
     */
    public void setIsAlreadyVisited(final boolean arrivedOnPlace) {
        if (arrivedOnPlace) {
            status = JSONPlace.Status.VISITED;
        } else {
            status = JSONPlace.Status.NOT_VISITED;
        }
    }

    /**
     * Replaces pickups with a copy; BookingPlace overrides this to append instead.
     */
    public void setPickups(List<PlaceReservation> pickups) { this.pickups = new ArrayList<>(pickups); }

    public boolean isWaitingForConfirm() {return getStatus() == JSONPlace.Status.WAITING_FOR_CONFIRM;}

    public boolean isParking() { return getType() == JSONPlace.Type.PARKING; }

    /**
     * Sums requested seats over getToPickup(), so subclass lists are used. Reservations of 2 and 3
     * seats give 5, and an empty list gives 0.
     */
    public int getTotalPickupPassengers() {
        int sumPassenger = 0;

        for (PlaceReservation jsonPlaceReservation : getToPickup()) {
            sumPassenger += jsonPlaceReservation.getRequestedSeats();
        }

        return sumPassenger;
    }

    /**
     * Same sum over getToDropoff(); a place built from a JSON string holds null here unless a
     * subclass overrides the getter.
     */
    public int getTotalDropoffPassengers() {
        int sumPassenger = 0;

        for (PlaceReservation jsonPlaceReservation : getToDropoff()) {
            sumPassenger += jsonPlaceReservation.getRequestedSeats();
        }

        return sumPassenger;
    }

    /**
     * Each action carries a string value. DEVIATION maps to "DEVIATION_CONFIRM", so it is the only
     * constant whose getValue() differs from its name().
     */
    public enum Action {
        PARKING_LEAVE("PARKING_LEAVE"),
        PARKING_ARRIVAL("PARKING_ARRIVAL"),
        BOOKING_STOP("BOOKING_STOP"),
        EARLY_DROPOFF("EARLY_DROPOFF"),
        DEVIATION("DEVIATION_CONFIRM");

        private final String value;

        Action(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
