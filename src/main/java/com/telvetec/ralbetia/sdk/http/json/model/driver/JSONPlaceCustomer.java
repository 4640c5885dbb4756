/*
 * Reads a customer attached to a place: names, phone number, an optional pricing group and
 * optional custom fields. formatList turns the "custom_fields" object into a list holding a
 * handicap entry, a comment entry or both, and skips any entry whose value is null.
 */
package com.telvetec.ralbetia.sdk.http.json.model.driver;

import androidx.annotation.Nullable;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import io.ralbetia.models.backend.parameters.modules.customfields.PCustomFieldComment;
import io.ralbetia.models.backend.parameters.modules.customfields.PCustomFieldHandicap;
import io.ralbetia.models.backend.parameters.modules.customfields.PCustomerBookingCustomField;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONPlaceCustomer extends JSONBase {

    public JSONPlaceCustomer(JSONObject json) {
        super(json);
    }

    public String getLastName() {
        return getString("last_name", null);
    }

    public String getFirstName() {
        return getString("first_name", null);
    }

    public String getPhoneNumber() {
        return getString("phone_number", null);
    }

    @Nullable
    public String getPricingGroup() {
        // Checks for the key first, so an absent pricing group gives null without going through
        // getString.
        return json.has("pricing_group")
                ? getString("pricing_group", null)
                : null;
    }

    @Nullable
    public List<PCustomerBookingCustomField> getCustomFields() {
        // When "custom_fields" is missing, the object is null and formatList returns null straight
        // away.
        JSONObject object = getObject(JSONObject.class, "custom_fields", null);
        return formatList(object);
    }

    public String getName() {
        // Joins the two names with a space; a missing part, read as null, appears in the result as
        // the text "null".
        return getFirstName() + " " + getLastName();
    }

    private List<PCustomerBookingCustomField> formatList(@Nullable JSONObject customFieldsObjects) {
        if (customFieldsObjects == null) {
            return null;
        }

        List<PCustomerBookingCustomField> times = new ArrayList<>();

        try {
            // getJSONObject throws when "handicap" is absent or not an object; the handler only
            // prints the stack trace, so the comment is still read afterwards.
            JSONObject handicap = customFieldsObjects.getJSONObject("handicap");
            // isNull is true for a missing or JSON-null value, so a handicap with no value adds
            // nothing to the list.
            if (!handicap.isNull("value")) {
                PCustomFieldHandicap piece = new PCustomFieldHandicap(handicap);
                times.add(piece);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // A missing comment is handled differently from a missing handicap: the method returns
            // at once, with the handicap entry if one was added and null otherwise.
            JSONObject handicap = customFieldsObjects.getJSONObject("comment");
            if (!handicap.isNull("value")) {
                PCustomFieldComment piece = new PCustomFieldComment(handicap);
                times.add(piece);
            }
        } catch (JSONException e) {
            if (times.size() > 0) {
                return times;
            }
            return null;
        }
        // Reached when both lookups succeeded; if both values were null, this is an empty list
        // rather than null. For example, a handicap with a value and a comment whose value is null
        // give a one-item list.
        return times;
    }
}
