/*
 * Reads one driver service record: its start and end dates, departure address, a nested bus
 * profile, a readiness flag and a status string turned into the Status enum.
 */
package com.telvetec.ralbetia.sdk.http.json.model.driver;

import androidx.annotation.Nullable;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;
import com.telvetec.ralbetia.sdk.http.json.model.user.JSONBusProfile;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONDriverService extends JSONBase {

    public enum Status {
        AVAILABLE ("AVAILABLE"),
        WAIT ("WAIT"),
        VALIDATE ("VALIDATE"),
        CANCEL ("CANCEL"),
        FINISHED ("FINISHED");

        private final String value;

        Status(String value) {
            this.value = value;
        }

        @Nullable
        public static Status fromString(String string) {
            // Matches the wire string exactly and case-sensitively; a null or unknown string
            // matches no constant and gives null.
            for(Status status: values()) {
                if(status.value.equals(string)) {
                    return status;
                }
            }
            return null;
        }
    }

    public JSONDriverService(JSONObject json) {
        super(json);
    }

    public JSONDriverService(String string) {
        super(string);
    }

    /**
     * @return Start time of the driver service
     */
    public Date getStartDate() {
        return getDate("start_datetime",null);
    }

    /**
     * @return End time of the driver service
     */
    public Date getEndDate() {
        return getDate("end_datetime",null);
    }

    /**
     * @return Departure address of the driver service
     */
    public String getAddress() {
        return getString("departure_address", null);
    }

    @Nullable
    public JSONBusProfile getBus() {
        try {
            // getJSONObject throws JSONException when "bus" is missing or is not an object, and
            // that case is turned into a null result.
            return new JSONBusProfile(json.getJSONObject("bus"));
        } catch (JSONException e) {
            return null;
        }
    }

    public Status getStatus() {
        // Gives null when the status key is absent or holds a value outside the enum.
        return Status.fromString(getString("status", null));
    }

    public boolean isDriverServiceReady() {
        return getBoolean("is_driver_ready", false);
    }
}
