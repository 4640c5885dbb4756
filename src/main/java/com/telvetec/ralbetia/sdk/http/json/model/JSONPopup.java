/*
 * Reads a popup's title, message, image URL, cancel caption, and the caption and link of its URL
 * button. Each getter passes null as its default, so callers must check each part before showing
 * it.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

/**
 * A message the server asks the app to show with a response ("popup").
 */
public class JSONPopup extends JSONBase {

    public JSONPopup(JSONObject json) {
        super(json);
    }

    public String getTitle() {
        return getString("title", null);
    }

    public String getMessage() {
        return getString("message", null);
    }

    public String getImageUrl() {
        return getString("image_url", null);
    }

    public String getCancelButtonTitle() {
        return getString("cancel_button_title", null);
    }

    public String getUrlButtonTitle() {
        return getString("url_button_title", null);
    }

    public String getUrlButtonLink() {
        return getString("url_button_link", null);
    }
}
