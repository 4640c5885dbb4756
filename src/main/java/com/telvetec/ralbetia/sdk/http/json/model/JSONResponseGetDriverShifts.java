package com.telvetec.ralbetia.sdk.http.json.model;

import com.telvetec.ralbetia.sdk.http.json.model.driver.JSONDriverService;

import org.json.JSONObject;

import java.util.List;

/**
 * One page of the driver's shifts: the shifts, how many there are in all, and a message.
 */
public class JSONResponseGetDriverShifts extends JSONBase {

    public JSONResponseGetDriverShifts(JSONObject json) {
        super(json);
    }

    public List<JSONDriverService> getShifts() {
        return getList("shifts", JSONDriverService.class);
    }

    public int getCount() {
        return getInt("shifts_count", 0);
    }

    public String getMessage() {
        return getString("message", null);
    }
}
