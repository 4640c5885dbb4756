package com.telvetec.ralbetia.sdk.http.json.model.driver;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.json.JSONObject;

/**
 * A booking as the driver's passenger list shows it, with its status.
 */
public class JSONDriverReservationStatus extends JSONBase {

    public enum Status {
        VALIDATED,
        ON_BOARD,
        ABSENT,
        DROPPED_OFF,
        CANCELLED;

        public static Status fromJson(String value) {
            for (Status status : values()) {
                if (status.name().equals(value)) return status;
            }
            return null;
        }
    }

    public JSONDriverReservationStatus(JSONObject json) {
        super(json);
    }

    public Status getStatus() {
        return Status.fromJson(getString("status", null));
    }
}
