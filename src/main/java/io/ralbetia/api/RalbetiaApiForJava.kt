package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest
import com.telvetec.ralbetia.sdk.http.json.model.JSONProposedDatetime
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservation
import com.telvetec.ralbetia.sdk.http.json.model.JSONReservationInfo
import io.ralbetia.Ralbetia
import io.ralbetia.RalbetiaUserType
import io.ralbetia.models.backend.PCustomerBooking
import io.ralbetia.models.backend.PProposition
import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.services.TimeRestrictionType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class RalbetiaApiForJava {

    companion object {

        /**
         * User login/signup
         */

        /**
         * Request the user token
         *
         * @param identifier user email or phone number (depending on LoginType)
         * @param password user password
         * @param type LoginType : phone or mail
         * @param callback: you will receive a json that contains the token in it
         */
        fun requestToken(identifier: String, password: String, type: PServerParameters.UserSettings.LoginType, callback: RalbetiaRestClientCallback) {
            // The raw token is wrapped under the "token" key so that Java callers get the same
            // JSON shape from login and both signup paths; the second callback argument is always
            // null.
            Ralbetia.api.logIn(type,
                    identifier,
                    password,
                    { token -> callback.onSuccess(JSONObject().put("token", token), null) },
                    CallbackFailure(callback))
        }

        /**
         * request signup with a customer account
         *
         * @param firstName user's firstname
         * @param lastName user's lastname
         * @param email user's email
         * @param phone user's phone number
         * @param optInMarket user's marketing optin
         * @param password user's password
         * @param confirmedPassword same as precedent
         * @param callback you will receive a json that contains the token in it
         */
        fun signUp(firstName: String, lastName: String, email: String, phone: String, optInMarket: Boolean, password: String, confirmedPassword: String, callback: RalbetiaRestClientCallback) {
            Ralbetia.api.signup(firstName, lastName, email, phone, optInMarket, password, confirmedPassword, { token -> callback.onSuccess(JSONObject().put("token", token), null) }, CallbackFailure(callback))
        }

        /**
         * request quick signup by using firstname and phoneNumber
         *
         * @param firstName the user's firstname
         * @param callback you will receive a json that contains the token in it
         */
        fun quickSignup(firstName: String, callback: RalbetiaRestClientCallback) {
            Ralbetia.api.quickSignUp(firstName, { token -> callback.onSuccess(JSONObject().put("token", token), null) }, CallbackFailure(callback))
        }

        /**
         * Reset the user password
         *
         * @param password the new user password
         * @param confirmedPassword same as precedent
         * @param token token delivered by the reset password mail
         * @param callback: returns a success "true" if it successfully reset the password
         */
        fun resetUserPassword(password: String, confirmedPassword: String, token: String, callback: RalbetiaRestClientCallback) {
            // Both password fields are forwarded unchanged; no comparison between them is made at
            // this level.
            Ralbetia.api.resetPassword(password, confirmedPassword, token, { _ -> callback.onSuccess(JSONObject().put("success", true), null) }, CallbackFailure(callback))
        }

        /**
         * Send a request reset password mail to an existing email
         *
         * @param email the user email that needs his/her password resetted
         * @param callback : returns a success "true" if it successfully sent the mail
         */
        fun resetUserPasswordEmail(email: String, callback: RalbetiaRestClientCallback) {
            Ralbetia.api.sendRequestResetPassword(email, { _ -> callback.onSuccess(JSONObject().put("success", true), null) }, CallbackFailure(callback))
        }

        /**
         * Get the authenticated user profile
         *
         * @param timeOut not used
         * @param callback you will receive a json that contains the user profile
         */
        fun getUserProfile(timeOut: Long?, callback: RalbetiaRestClientCallback) {
            // Only CUSTOMER and DRIVER users trigger a request; any other user type returns
            // without calling the API or the callback.
            when (Ralbetia.userType) {
                // The profile's JSON is turned into text and parsed into a fresh JSONObject, so the
                // caller receives org.json data rather than the backend model.
                RalbetiaUserType.CUSTOMER -> Ralbetia.api.getCustomerProfile({ _, profile, _ -> callback.onSuccess(JSONObject(profile.json.toString()), null) }, CallbackFailure(callback))
                RalbetiaUserType.DRIVER -> Ralbetia.api.getDriverProfile({ profile, _ -> callback.onSuccess(JSONObject(profile.json.toString()), null) }, CallbackFailure(callback))
                else -> {
                }
            }
        }

        /**
         * In SimpleDateFormat the count of Z letters does not change the output: the offset is
         * always written as a sign and four digits, e.g. +0100.
         */
        internal val FORMAT_DATE_ZZZZZ = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ")

        /**
         * Make a multidates booking free with json
         *
         * @param bookingMap     the HashMap of JSONReservationInfo (booking to be make ) and JSONProposedDatetime (organised propositions)
         * @param promoCode the promo code, may be null
         * @param callback  the rest client callback containing a success or a failure json
         */
        @Throws(JSONException::class)
        fun validateMultiBookingsFree(bookingMap: HashMap<JSONReservationInfo, JSONProposedDatetime>, promoCode: String?, callback: RalbetiaRestClientRequest.MultiDateRestClientCallback) {
            val bookingToValidate = HashMap<PCustomerBooking, PProposition>()

            for ((key, value1) in bookingMap) {
                // Each key and value is round-tripped through its JSON text into the backend
                // model; JSONObject(String) throws JSONException when the text is not a JSON
                // object, which is why the method declares it for Java callers.
                val booking = PCustomerBooking(JSONObject(key.toString()))
                val value = PProposition(JSONObject(value1.toString()))
                // If two entries convert to equal PCustomerBooking keys, the one met later in
                // HashMap iteration order replaces the earlier, and that order is unspecified.
                bookingToValidate[booking] = value
            }
            Ralbetia.api.validateBookingFreeForMultidate(bookingToValidate, promoCode, MultiBookingsResultHandler(callback))
        }

        fun getCurrentReservationInfos(bookingId: Int, callback: RalbetiaRestClientCallback) {
            // The booking info's JSON is reparsed into a new JSONObject before being handed to the
            // callback.
            Ralbetia.api.getCurrentBookingInfo(bookingId, { bookingInfo -> callback.onSuccess(JSONObject(bookingInfo.json.toString()), null) }, CallbackFailure(callback))

        }

        fun getBookingLastUpdate(bookingId: Int, callback: RalbetiaRestClientCallback) {
            Ralbetia.api.getBookingLastUpdate(bookingId, { bookingInfo -> callback.onSuccess(JSONObject(bookingInfo.json.toString()), null) }, CallbackFailure(callback))
        }

        /**
         * get the service zones
         *
         * @param callback the rest client callback notified once the service zones are loaded
         */
        fun getServiceZones(callback: RalbetiaRestClientCallback) {
            // The callback receives an empty JSONObject; it only signals that the zones have
            // loaded, not their content.
            Ralbetia.api.getServiceZone({ callback.onSuccess(JSONObject(), null) }, CallbackFailure(callback))
        }

        /**
         * method to vote for bus lines
         *
         * @param from the place departure address
         * @param to   the place arrival address
         * @param callback  the rest client callback notified on success
         */
        fun voteForBusLine(from: String, to: String, callback: RalbetiaRestClientCallback) {
            Ralbetia.api.voteForBusLines(from, to, { _ -> callback.onSuccess(JSONObject().put("success", true), null) }, CallbackFailure(callback))
        }

        fun getPurchaseCreditConditions(callback: RalbetiaRestClientCallback) {
            Ralbetia.api.getCreditPurchaseConditions({ matrix, message ->
                val json = JSONObject().put("credit_matrix", JSONArray(matrix.map { JSONArray(it.toList()) }))
                callback.onSuccess(json.put("message", message), null)
            }, CallbackFailure(callback))
        }

        /**
         * check a phoneNumber validation code
         * @param phoneNumber the user phoneNumber
         * @param code        the code received by the user
         * @param callback    the rest client request callback
         */
        fun checkValidationPhoneNumberCode(phoneNumber: String, code: String, callback: RalbetiaRestClientCallback) {
            // The lambda's phoneNumber shadows the argument, so the JSON carries the number
            // returned by the API, not necessarily the one passed in.
            Ralbetia.api.validatePhoneNumber(phoneNumber, code,
                    { phoneNumber: String, message: String ->
                        val json = JSONObject()
                        json.put("phone_number", phoneNumber)
                        json.put("message", message)
                        callback.onSuccess(json, null)
                    },
                    CallbackFailure(callback))

        }

        /**
         * request to receive a phoneNumber validation code
         * @param phoneNumber the user phoneNumber
         * @param callback    the rest client request callback
         */
        fun resendValidationPhoneNumberCode(phoneNumber: String, callback: RalbetiaRestClientCallback) {
            // The number in the result is the one returned by the API call.
            Ralbetia.api.getPhoneNumberValidationCode(phoneNumber, { number -> callback.onSuccess(JSONObject().put("phone_number", number), null) }, CallbackFailure(callback))
        }

        /**
         * Method to get every marketing events available
         *
         * @param callback the rest client callback notified on success
         */
        fun getMarketingEvents(callback: RalbetiaRestClientCallback) {
            Ralbetia.api.getMarketingEvents({ events -> callback.onSuccess(JSONObject().put("events", JSONArray(events.map { it.json })), null) }, CallbackFailure(callback))
        }

        /**
         * method to change a booking for another on passed paramaters.
         *
         * @param bookingToChange the booking from which we will use restriction/pickup,delivery and pax
         * @param newDate         the new booking date
         * @param isLeaveAt       boolean, is the booking restriction is leave at,
         * @param callback        receives the booking with its proposals under "proposed_datetimes"
         */
        fun changeBookingSearch(bookingToChange: JSONReservation, newDate: Date, isLeaveAt: Boolean, callback: RalbetiaRestClientCallback) {
            // isLeaveAt true restricts on the departure time; false restricts on the arrival time.
            val timeRestrictionType = if (isLeaveAt) TimeRestrictionType.DEPARTURE else TimeRestrictionType.ARRIVAL
            // Only the id of the existing booking is sent; the other fields of bookingToChange are
            // not read here.
            val bookingId = bookingToChange.getId()
            Ralbetia.api.changeBookingSearch(bookingId, newDate, timeRestrictionType, { booking, proposals ->
                callback.onSuccess(booking.json.put("proposed_datetimes", JSONArray(proposals.map { it.json })), null)
            }, CallbackFailure(callback))
        }
    }
}
