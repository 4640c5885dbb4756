/*
 * Wraps the app's feature-configuration JSON and hands out typed views onto its sub-objects. Each
 * getter looks up a key with optJSONObject and wraps the result in a new view on every call, so
 * nothing is cached. Most features are plain Feature views exposing an "enabled" flag. Payment,
 * Multidate, Access and Referral extend Feature with extra values, and Payment nests further
 * features inside its own object. General carries app-wide limits, contact links, the login type
 * and nested zone and threshold views. Feature and its subclasses are inner classes, so they need
 * an enclosing instance, which the getters here supply.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import androidx.annotation.NonNull;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * This represents the whole set of parameters linked with the current app's features.
 */
public class JSONAppParameters extends JSONBase {
    public JSONAppParameters(JSONObject json) {
        super(json);
    }

    public JSONAppParameters(String json) {
        super(json);
    }

    /**
     * Builds an instance from an embedded sample document. Tracing it: getFavorites().isEnabled()
     * is true and getRateDriver().isEnabled() is false. getGeneral().getMaxPassengersInBus() reads
     * 8, while getMaxSeatsInBus() gets its default of 1 because max_seats_in_bus is absent. The
     * keys access and multinode are absent too, so getAccess() returns null.
     */
    public static JSONAppParameters test() {
        return new JSONAppParameters (
                "{\n" +
                        "   \"rate_driver\":{\n" +
                        "      \"enabled\":false\n" +
                        "   },\n" +
                        "   \"favorites\":{\n" +
                        "      \"enabled\":true\n" +
                        "   },\n" +
                        "   \"call_driver\":{\n" +
                        "      \"enabled\":false\n" +
                        "   },\n" +
                        "   \"vote_for_bus_lines\":{\n" +
                        "      \"enabled\":false\n" +
                        "   },\n" +
                        "   \"multi_date\":{\n" +
                        "      \"enabled\":true\n" +
                        "   },\n" +
                        "   \"ride_extra_data\":{\n" +
                        "      \"enabled\":false\n" +
                        "   },\n" +
                        "   \"payment\":{\n" +
                        "      \"credit\":{\n" +
                        "         \"enabled\":true\n" +
                        "      },\n" +
                        "      \"referral\":{\n" +
                        "         \"sponsor_balance_gift_value\":15,\n" +
                        "         \"enabled\":true,\n" +
                        "         \"referral_image_url\":\"https://s3-eu-west-1.amazonaws.com/prod-sample-transit/mobile-apps/visuel_parrainage.png\"\n" +
                        "      },\n" +
                        "      \"enabled\":true\n" +
                        "   },\n" +
                        "   \"rate_ride\":{\n" +
                        "      \"enabled\":true\n" +
                        "   },\n" +
                        "   \"general\":{\n" +
                        "      \"login_type\":\"email\",\n" +
                        "      \"zones\":{\n" +
                        "         \"background_image\":\"\",\n" +
                        "         \"web_link\":\"http://www.sample-transit.example/map\",\n" +
                        "         \"slider_images\":[\n" +
                        "            \"https://s3-eu-west-1.amazonaws.com/prod-sample-transit/backend-images/served_zones.png\",\n" +
                        "            \"https://s3-eu-west-1.amazonaws.com/prod-sample-transit/backend-images/slide_area_to_come.png\"\n" +
                        "         ],\n" +
                        "         \"short_image\":\"https://s3-eu-west-1.amazonaws.com/prod-sample-transit/backend-images/slide_area.png\"\n" +
                        "      },\n" +
                        "      \"max_passenger_in_bus\":8,\n" +
                        "      \"max_booking_day\":30,\n" +
                        "      \"time_changes_thresholds\":{\n" +
                        "         \"TIME_CHANGES_DISPLAY_BEGINNING\":720,\n" +
                        "         \"TIME_CHANGES_FIRST_LEVEL\":2,\n" +
                        "         \"TIME_CHANGES_LAST_LEVEL\":10\n" +
                        "      }\n" +
                        "   }\n" +
                        "}");
    }

    /**
     * Shared by every plain-feature getter here and by Payment. optJSONObject yields null when the
     * key is missing or its value is not an object, and that null is passed straight into the
     * Feature constructor rather than replaced.
     */
    private Feature getFeature (JSONObject json, String key) {
        return new Feature(json.optJSONObject(key));
    }

    public Feature getRateService() {
        return getFeature(json, "rate_ride");
    }

    public Feature getRateDriver() {
        return getFeature(json, "rate_driver");
    }

    public Feature getFavorites() {
        return getFeature(json, "favorites");
    }

    public Feature getCallDriver() {
        return getFeature(json, "call_driver");
    }

    public Feature getRideExtraData() {
        return getFeature(json, "ride_extra_data");
    }

    public Feature getVoteForBusLines() {
        return getFeature(json, "vote_for_bus_lines");
    }

    /**
     * Payment is itself a Feature, so its own enabled flag sits in the same payment object as the
     * nested credit, referral and other sub-features.
     */
    public Payment getPayment() {
        return new Payment(json.optJSONObject("payment"));
    }

    public General getGeneral() {
        return new General(json.optJSONObject("general"));
    }

    /**
     * multi_date both toggles the feature and may carry max_bookable_dates. The sample has only
     * enabled, so getMaxBookableDates gets its -1 default there.
     */
    public Multidate getMultiDate() {
        return new Multidate(json.optJSONObject("multi_date"));
    }

    public Feature getMultinode() {
        return getFeature(json, "multinode");
    }

    @Nullable
    public Access getAccess() {
        // Unlike the Feature getters, this turns a missing or non-object access value into null
        // instead of a wrapper around null, so callers must null-check the result.
        if (json.optJSONObject("access") == null) {
            return null;
        }
        return new Access(json.optJSONObject("access"));
    }

    public Feature getPrivateLastName() {
        return getFeature(json, "private_last_name");
    }

    public Feature getBookingDriver() {
        return getFeature(json, "booking_driver");
    }

    public Feature getRemovePassenger() {
        return getFeature(json, "remove_passenger");
    }

    public Feature getCallCustomer() {
        return getFeature(json, "call_customer");
    }

    public Feature getCallCentral() {
        return getFeature(json, "call_central");
    }


    /**
     * Static, so unlike Feature it can be built without an outer instance. It reads app-wide
     * limits, contact details and login settings from the general object.
     */
    public static class General extends JSONBase {

        public General(JSONObject generalObject) {
            super(generalObject);
        }

        /**
         * -1 is the default passed for both coordinates when the key is absent.
         */
        public double getDefaultLatitude() {
            return getDouble("default_latitude", -1);
        }

        public double getDefaultLongitude() {
            return getDouble("default_longitude", -1);
        }



        /**
         * This and the next getter read two distinct keys: max_seats_in_bus and
         * max_passenger_in_bus, the latter with the singular "passenger". Both default to 1, and
         * the sample sets only the latter, to 8.
         */
        public int getMaxSeatsInBus() {
            return getInt("max_seats_in_bus", 1);
        }


        public int getMaxPassengersInBus() {
            return getInt("max_passenger_in_bus", 1);
        }


        /**
         * The default of 30 equals the sample's value, so an absent key and the sample both give
         * 30.
         */
        public int getMaxBookingDay() {
            return getInt("max_booking_day", 30);
        }



        /**
         * A missing login_type passes null to LoginType.from, which then returns null. Any string
         * other than email or phone_number also returns null.
         */
        public LoginType getLoginType() {
            return LoginType.from(getString("login_type", null));
        }


        /**
         * Zones and TimeChangesThresholds are inner classes of General, so they are created
         * through this instance.
         */
        public Zones getZones() {
            return new Zones(json.optJSONObject("zones"));
        }



        public TimeChangesThresholds getTimeChangesThresholds() {
            return new TimeChangesThresholds(json.optJSONObject("time_changes_thresholds"));
        }



        /**
         * contact_mail and the URL getters below default to an empty string, while facebook,
         * twitter and contact_phone default to null. Callers therefore check the nullable ones
         * differently.
         */
        public String getContactMail() {
            return getString("contact_mail", "");
        }

        @Nullable
        public String getFacebookLink() {
            return getString("facebook", null);
        }

        @Nullable
        public String getTwitterLink() {
            return getString("twitter", null);
        }

        @Nullable
        public String getContactPhone() {
            return getString("contact_phone", null);
        }

        public String getWebSiteUrl () {
            return getString("website_url", "");
        }

        public String getCvgLinkUrl() {
            return getString("cvg_link_url", "");
        }

        /**
         * The backing key is private_policy_url.
         */
        public String getPolicyUrl() {
            return getString("private_policy_url", "");
        }

        public String getTermsUrl() {
            return getString("terms_url", "");
        }

        public String getAreaName() {
            return getString("area_name", "");
        }

        /**
         * Each constant stores the exact JSON string that from compares against.
         */
        public enum LoginType {
            EMAIL("email"),
            PHONE_NUMBER("phone_number");

            private final String value;

            LoginType(String value) {
                this.value = value;
            }

            @NonNull
            public String getKeyForRequestToken() {
                // Each constant returns the same string it was declared with. The default branch
                // is reached only by a constant that has no case.
                switch (this) {
                    case EMAIL:
                        return "email";
                    case PHONE_NUMBER:
                        return "phone_number";
                    default:
                        return null;
                }
            }

            public static LoginType from(String value) {
                // Linear scan over values(). equals is called on the stored non-null string, so a
                // null argument matches nothing and yields null without throwing.
                for (LoginType type : LoginType.values()) {
                    if(type.value.equals(value)) {
                        return type;
                    }
                }
                return null;
            }
        }

        /**
         * View onto general.zones. Only gdpr_use_term_link defaults to an empty string; the image
         * and link getters default to null. In the sample, background_image is present as an empty
         * string, not absent.
         */
        public class Zones extends JSONBase {
            public Zones(JSONObject json) {
                super(json);
            }

            public String getGdprUseTermLink() {
                return getString("gdpr_use_term_link", "");
            }

            public String getBackgroundImage() {
                return getString("background_image", null);
            }

            public String getWebLink() {
                return getString("web_link", null);
            }

            /**
             * In the sample this list has two entries.
             */
            public List<String> getSliderImages() {
                return getList("slider_images");
            }

            public String getShortImage() {
                return getString("short_image", null);
            }
        }

        /**
         * Keys are matched in upper case exactly as written, and each defaults to 0. Tracing the
         * sample: getDisplayBeginning() gives 720, getFirstLevel() 2 and getLastLevel() 10.
         */
        public class TimeChangesThresholds extends JSONBase {

            public TimeChangesThresholds(JSONObject json) {
                super(json);
            }

            public int getDisplayBeginning() {
                return getInt("TIME_CHANGES_DISPLAY_BEGINNING", 0);
            }

            public int getFirstLevel() {
                return getInt("TIME_CHANGES_FIRST_LEVEL", 0);
            }

            public int getLastLevel() {
                return getInt("TIME_CHANGES_LAST_LEVEL", 0);
            }
        }
    }


    /**
     * Minimal view exposing only the enabled flag. It is inner (non-static), so constructing one
     * needs a JSONAppParameters instance.
     */
    public class Feature extends JSONBase {
        public Feature(JSONObject json) {
            super(json);
        }

        public boolean isEnabled () {
            // optBoolean returns false when enabled is absent or not boolean-like, so an omitted
            // flag reads as disabled.
            return json.optBoolean("enabled");
        }
    }

    public class Referral extends Feature {
        public Referral(@NonNull JSONObject json) {
            super(json);
        }

        /**
         * -1 is the default passed when the gift value is absent. The sample sets 15, read as
         * 15.0f.
         */
        public float getSponsorBalanceGiftValue () {
            return getFloat("sponsor_balance_gift_value", -1f);
        }

        public String getImageUrl () {
            // Uses optString directly rather than getString, so org.json returns an empty string
            // for an absent URL.
            return json.optString("referral_image_url");
        }
    }

    /**
     * Carries its own enabled flag plus a seat limit that defaults to 1. It is only built by
     * getAccess, which never passes null.
     */
    public class Access extends Feature {
        public Access(@NonNull JSONObject json) {
            super(json);
        }
        public int getMaxAccessSeatsInBus () {
            return getInt("max_access_seats_in_bus", 1);
        }
    }

    public class Multidate extends Feature {
        public Multidate(@NonNull JSONObject json) {
            super(json);
        }

        public int getMaxBookableDates () {
            return getInt("max_bookable_dates", -1);
        }
    }

    public class Payment extends Feature {
        public Payment(@NonNull JSONObject json) {
            super(json);
        }

        /**
         * getFeature here is the enclosing JSONAppParameters method, but json resolves to this
         * Payment's own inherited field. The lookups therefore read keys inside the payment
         * object.
         */
        public Feature getCredit() {
            return getFeature(json, "credit");
        }

        /**
         * Built from payment.referral. In the sample it is enabled, with a gift value of 15.
         */
        public Referral getReferral() {
            return new Referral(json.optJSONObject("referral"));
        }

        /**
         * onboard, creditcard and promocode are absent from the sample, so there these getters
         * return a Feature wrapping null.
         */
        public Feature getOnBoard() {
            return getFeature(json, "onboard");
        }

        public Feature getCreditCard() {
            return getFeature(json, "creditcard");
        }

        public Feature getPromoCode() {
            return getFeature(json, "promocode");
        }
    }
}
