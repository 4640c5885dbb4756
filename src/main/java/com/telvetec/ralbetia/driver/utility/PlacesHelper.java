/*
 * Converts the places returned by the driver sync endpoint into the app's Place models, splits
 * reservations by payment state, and turns reservation lists into strings and back. It also
 * reports the driver's actions at a booking stop to the server. Two static fields hold shared
 * state: the place the driver is heading to, which getFirstPlace sets as a side effect, and a
 * booking place kept locally when postBookingPlace gets no callback. dropoffNow reads the current
 * place's id, so getFirstPlace must run before it, and the remove actions need a place saved by a
 * callback-less postBookingPlace.
 */
package com.telvetec.ralbetia.driver.utility;

import androidx.annotation.Nullable;

import com.telvetec.ralbetia.driver.objects.BookingPlace;
import com.telvetec.ralbetia.driver.objects.ParkingPlace;
import com.telvetec.ralbetia.driver.objects.Place;
import com.telvetec.ralbetia.driver.objects.PlaceReservation;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.json.model.JSONResponseGetSyncDriverPlaces;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlace;
import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONPlaceReservation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlacesHelper {

    // current place the driver is heading to. Can be either: Parking or BookingStop
    private static Place mCurrentPlace;

    // saved BookingPlace to send the driver's data on server.
    @Nullable private static BookingPlace mSavedLocalPlace;

    public static Place getCurrentPlace() {
        return mCurrentPlace;
    }

    /**
     * Private, so within this class only getFirstPlace updates the current place.
     */
    private static void setCurrentPlace(Place currentPlace) {
        mCurrentPlace = currentPlace;
    }

    /**
     * Wraps each JSON place in order, so the result has the same size and ordering as the response
     * list.
     */
    public static List<Place> getPlaces(JSONResponseGetSyncDriverPlaces response) {
        List<Place> placesResult = new ArrayList<>();
        for (JSONPlace place : response.getPlaces()) {
            placesResult.add(new Place(place));
        }
        return placesResult;
    }

    public static List<Place> getNextPlaces(List<Place> places) {
        List<Place> copy = new ArrayList<>(places);
        // Drops the head from a copy and leaves the caller's list untouched; the list must hold at
        // least one place, because remove(0) on an empty copy throws IndexOutOfBoundsException.
        copy.remove(0);
        return copy;
    }

    /**
     * Keeps only BOOKING_STOP entries, so parking places are skipped; a null list yields an empty
     * list rather than null.
     */
    public static ArrayList<BookingPlace> getBookingPlaces(@Nullable List<Place> places) {
        ArrayList<BookingPlace> bookingPlaces = new ArrayList<>();
        if (places != null) {
            for (Place place : places) {
                if (place.getType() == JSONPlace.Type.BOOKING_STOP) {
                    bookingPlaces.add(new BookingPlace(place));
                }
            }
        }

        return bookingPlaces;
    }

    /**
     * Selects reservations whose getHasPaid is true and keeps their input order; getBookingsToPay
     * returns exactly the rest, so the two lists together split the input with no overlap.
     */
    public static ArrayList<PlaceReservation> getFreeBookings(List<PlaceReservation> pickups) {
        ArrayList<PlaceReservation> formattedResult = new ArrayList<>();
        for (PlaceReservation item : pickups) {
            if (item.getHasPaid()) {
                formattedResult.add(item);
            }
        }
        return formattedResult;
    }

    public static ArrayList<PlaceReservation> getBookingsToPay(List<PlaceReservation> pickups) {
        ArrayList<PlaceReservation> formattedResult = new ArrayList<>();
        for (PlaceReservation item : pickups) {
            if (!item.getHasPaid()) {
                formattedResult.add(item);
            }
        }
        return formattedResult;
    }

    public static List<PlaceReservation> getCanceledReservations(List<JSONPlaceReservation> canceled) {
        List<PlaceReservation> canceledResult = new ArrayList<>();
        for (JSONPlaceReservation place : canceled) {
            PlaceReservation canceledItem = new PlaceReservation(place);
            canceledResult.add(canceledItem);
        }
        return canceledResult;
    }

    public static ArrayList<JSONPlaceReservation> formatListReservationsToJSON(List<String> toToString) {
        ArrayList<JSONPlaceReservation> formatToString = new ArrayList<>();
        for(String value : toToString){
            formatToString.add(new JSONPlaceReservation(value));
        }
        return formatToString;
    }

    /**
     * Serializes each reservation with its toString(PlaceReservation) overload; a null list gives
     * an empty list, unlike formatToStringBookingPlacesForExtra, which needs a non-null list.
     */
    public static ArrayList<String> formatListReservationsToString(List<PlaceReservation> toToString) {
        ArrayList<String> formatToString = new ArrayList<>();
        if (toToString != null) {
            for (PlaceReservation value : toToString) {
                formatToString.add(value.toString(value));
            }
        }
        return formatToString;
    }

    public static ArrayList<String> formatToStringBookingPlacesForExtra(List<BookingPlace> toToString) {
        ArrayList<String> formatToString = new ArrayList<>();
        for (BookingPlace value : toToString) {
            formatToString.add(value.toString(value));
        }
        return formatToString;
    }

    /**
     * Builds one BookingPlace per string through the BookingPlace(String) constructor, keeping the
     * order of the input strings.
     */
    public static ArrayList<BookingPlace> formatBookingPlacesList(ArrayList<String> toBookingPlace) {
        ArrayList<BookingPlace> formatToBooking = new ArrayList<>();
        for (String value : toBookingPlace) {
            formatToBooking.add(new BookingPlace(value));
        }
        return formatToBooking;
    }

    public static String getMessage(JSONResponseGetSyncDriverPlaces response) {
        return response.getMessage();
    }

    /**
     * Returns a typed copy of the head place, a ParkingPlace or a BookingPlace, and records the
     * raw head as the current place; an empty list or any other type returns null and leaves the
     * current place unchanged.
     */
    public static Place getFirstPlace(List<Place> placesList) {
        if (placesList.isEmpty()) {
            return null;
        }
        if (placesList.get(0).getType() == JSONPlace.Type.PARKING) {
            setCurrentPlace(placesList.get(0));
            return new ParkingPlace(placesList.get(0));
        } else if (placesList.get(0).getType() == JSONPlace.Type.BOOKING_STOP) {
            setCurrentPlace(placesList.get(0));
            return new BookingPlace(placesList.get(0));
        }
        return null;
    }

    public static BookingPlace getStoredPlace() {
        return mSavedLocalPlace;
    }

    public static void clearStoredPlace() {
        mSavedLocalPlace = null;
    }

    /**
     * Flattens the stop's actions into the request shape: each pickup becomes a map of
     * requested_seats and id, while dropoffs and absents become plain id lists; a null collection
     * sends an empty list.
     */
    public static void postBookingPlace(BookingPlace currentPlace,
                                        RalbetiaRestClientCallback callback) {
        List<HashMap<String, Integer>> idPickups = new ArrayList<>();
        List<Integer> idDropoffs = new ArrayList<>();
        List<Integer> idAbsents = new ArrayList<>();

        if (currentPlace.getPickups() != null) {
            for (PlaceReservation pickup : currentPlace.getPickups()) {
                HashMap<String, Integer> pickupsMap = new HashMap<>();
                pickupsMap.put("requested_seats", pickup.getRequestedSeats());
                pickupsMap.put("id", pickup.getId());
                idPickups.add(pickupsMap);
            }
        }
        if (currentPlace.getDropoffs() != null) {
            for (PlaceReservation dropoff : currentPlace.getDropoffs()) {
                idDropoffs.add(dropoff.getId());
            }
        }
        if (currentPlace.getAbsents() != null) {
            for (PlaceReservation absent : currentPlace.getAbsents()) {
                idAbsents.add(absent.getId());
            }
        }
        // With a callback, the data goes to the server as a BOOKING_STOP action; without one,
        // nothing is sent and the place is kept in mSavedLocalPlace for getStoredPlace and the
        // remove actions.
        if (callback != null) {
            RalbetiaRestClientRequest.syncDriverBookingPlaces(
                    currentPlace.getId(), idPickups, idDropoffs, idAbsents,
                    Place.Action.BOOKING_STOP.getValue(), callback);
        } else {
            currentPlace.setIsAlreadyVisited(currentPlace.isAlreadyVisited());
            mSavedLocalPlace = currentPlace;
        }
    }

    /**
     * Acts on the saved local place, so it needs an earlier callback-less postBookingPlace; after
     * clearStoredPlace the field is null and this call throws NullPointerException.
     */
    public static void removePickupAction(PlaceReservation pickupRemoved) {
        mSavedLocalPlace.removePickup(pickupRemoved);
    }

    public static void removeAbsentAction(PlaceReservation absentRemoved) {
        mSavedLocalPlace.removeAbsent(absentRemoved);
    }

    /**
     * Only changes the reservation object in memory; postBookingPlace later reads the seat count
     * from it when it builds the pickup map.
     */
    public static void modifyPassengerNumber(PlaceReservation currentPickup, int requestedSeats) {
        currentPickup.setRequestedSeats(requestedSeats);
    }

    /**
     * Reports an early drop-off against the place recorded by getFirstPlace, so that method must
     * have run first.
     */
    public static void dropoffNow(PlaceReservation dropoff, RalbetiaRestClientCallback callback) {
        RalbetiaRestClientRequest.syncDriverDropoffNowPlace(mCurrentPlace.getId(), dropoff.getId(),
                Place.Action.EARLY_DROPOFF.getValue(), callback);
    }
}
