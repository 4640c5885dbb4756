/*
 * Models a stop on a driver's route, read from a JSON object: its node, arrival, departure and
 * last booking times, seat counts, parking flags, status, type and several lists of reservations
 * grouped by role. The Status and Type enums map wire strings to constants, and unknown strings
 * become null. getTotalPassengers adds up requested seats over the reservations list, filtered by
 * reservation type. The static test method builds a fixture place from given reservations and an
 * optional status.
 */
package com.telvetec.ralbetia.sdk.http.json.model.driver;

import com.telvetec.ralbetia.sdk.http.json.model.JSONAccess;
import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;
import com.telvetec.ralbetia.sdk.http.json.model.JSONNode;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONPlace extends JSONBase implements Serializable {

    public enum Status {
        WAITING_FOR_CONFIRM("WAITING_FOR_CONFIRM"),
        NOT_VISITED("NOT_VISITED"),
        VISITED("VISITED"),
        IN_PLACE("IN_PLACE");

        private final String value;

        Status(String value) {
            this.value = value;
        }

        /**
         * Package-private lookup; exact string match, so a missing or unknown status gives null.
         */
        @Nullable
        static Status fromJson(String string) {
            for(Status status: values()) {
                if(status.value.equals(string)) {
                    return status;
                }
            }
            return null;
        }

        /**
         * Returns the wire string, which test() writes back into the fixture's status field.
         */
        public String getStatus(){
            return this.value;
        }
    }

    public enum Type {

        PARKING ("PARKING"),
        BOOKING_STOP ("BOOKING_STOP"),
        BASCULE_VIRTUAL("BASCULE_VIRTUAL");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        /**
         * Same exact-match lookup as Status.fromJson; a place with no type key gives null.
         */
        @Nullable
        static Type fromJson(String string) {
            for (Type type: values()) {
                if (type.value.equals(string)) {
                    return type;
                }
            }
            return null;
        }
    }

    public static JSONPlace test(@Nullable Status status, JSONPlaceReservation... reservations) {
        JSONArray array = new JSONArray();
        // Each reservation is serialised in argument order at its own index; when one fails to
        // serialise, the stack trace is printed and the loop moves on to the next.
        for (int i = 0; i < reservations.length; i++) {
            JSONPlaceReservation reservation = reservations[i];
            try {
                array.put(i, reservation.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The status field falls back to NOT_VISITED when the caller passes null, so the fixture
        // always carries a status string.
        String string = "{\n" +
                "         \"id\":3733,\n" +
                "         \"reservations\":" + array +
                ",\n" +
                "         \"arrival_time\":\"2017-07-04T09:41:25+0100\",\n" +
                "         \"departure_time\":\"2017-07-04T09:42:25+0100\",\n" +
                "         \"node\":{\n" +
                "            \"id\":204,\n" +
                "            \"name\":\"Pembroke Rd / All Saint's Rd\",\n" +
                "            \"position\":{\n" +
                "               \"address\":\"70 Pembroke Rd, Bristol, City of Bristol BS8 3ED, UK\",\n" +
                "               \"google_place_id\":null,\n" +
                "               \"latitude\":51.4627241,\n" +
                "               \"longitude\":-2.6167846\n" +
                "            }\n" +
                "         },\n" +
                "         \"is_parking\":false,\n" +
                "         \"is_already_visited\":false,\n" +
                "         \"can_leave_place\":false,\n" +
                "         \"status\":\"" + (status == null ? Status.NOT_VISITED : status).getStatus() + "\"\n" +
                "      },\n";

        return new JSONPlace(JSONUtils.newJSONObject(string));
    }

    public JSONPlace(String string) {
        super(string);
    }

    public JSONPlace(JSONObject json) {
        super(json);
    }

    public boolean isTheSame(JSONPlace place) {
        // True for the same reference, or for a non-null place with an equal id; a null argument
        // gives false, because the short-circuit test returns before getId is called on it.
        return place == this || !(place == null || place.getId() != getId());
    }

    public JSONNode getNode() {
        return getObject(JSONNode.class, "node", null);
    }

    public int getCommonAvailableSeats(){
        // Uses -1 as its fallback, whereas getAvailableSeats uses 0, so callers can tell a missing
        // common seat count from a count of zero.
        return  getInt("common_available_seats", -1);
    }

    public Date getDepartureTime() {
        return getDate("departure_time",null);
    }

    public Date getArrivalTime() {
        return getDate("arrival_time",null);
    }

    public Date getLastBookingTime() {
        return getDate("latest_booking_time",null);
    }

    public int getAvailableSeats() {
        return getInt("available_seats", 0);
    }

    @Nullable
    public JSONAccess getExtraAccess() {
        return getObject(JSONAccess.class, "extras_access", null);
    }


    public List<JSONPlaceReservation> getReservations() {
       // The full reservation list, and the only one that getTotalPassengers reads; the role lists
       // below come from their own keys.
       return getList("reservations",JSONPlaceReservation.class);
    }

    public List<JSONPlaceReservation> getToDropoff() {
        return getList("to_dropoff",JSONPlaceReservation.class);
    }

    public List<JSONPlaceReservation> getToPickup() {
        return getList("to_pickup",JSONPlaceReservation.class);
    }

    public List<JSONPlaceReservation> getPickups() {
        return getList("pickups",JSONPlaceReservation.class);
    }

    public List<JSONPlaceReservation> getDropoffs() {
        return getList("dropoffs",JSONPlaceReservation.class);
    }

    public List<JSONPlaceReservation> getAbsents() {
        return getList("absents",JSONPlaceReservation.class);
    }

    public boolean isParking() {
        return getBoolean("is_parking", false);
    }

    public boolean isParkingAlreadyVisited() {
        return getBoolean("is_already_visited", false);
    }

    public boolean canLeavePlace() {
        return getBoolean("can_leave_place", false);
    }

    public int getTotalPassengers(JSONPlaceReservation.Type... types) {
        int count = 0;
        // The outer loop runs once per requested type, so a type passed twice is counted twice,
        // and passing no types returns 0.
        for (JSONPlaceReservation.Type type: types) {
            // Reads the reservation list again for each type. For example, asking for types A and
            // B over reservations A with 2 seats, B with 1 and C with 4 adds 2 and then 1, giving
            // 3.
            List<JSONPlaceReservation> reservations = getReservations();
            for (JSONPlaceReservation reservation : reservations) {
                if (reservation.getType() == type) {
                    count += reservation.getRequestedSeats();
                }
            }
        }
        return count;
    }

    public Status getStatus() {
        return Status.fromJson(getString("status", null));
    }

    /**
     * Null when the type key is absent or holds a value outside the enum.
     */
    public Type getType() { return Type.fromJson(getString("type", null)); }

    public boolean isWaitingForConfirm() {
        // False when the status is missing or unknown, because getStatus then returns null.
        return getStatus() == Status.WAITING_FOR_CONFIRM;
    }

    public String getExtraTravelNumber() {
        return getString("extra_travel_number", null);
    }
}
