package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

public class JSONSponsorCode extends JSONBase {

    public JSONSponsorCode(JSONObject json) {
        super(json);
    }
}
