/*
 * Wraps the backend's endpoints as one method each. They cover sign-in, account and profile,
 * server and territory parameters, payments, places, ride search, bookings and driver services.
 * Each public method fills a parameter map, picks a function name from the companion object and
 * hands both to RalbetiaRestBuilder through a private helper. Results never come back as return
 * values. The caller's success and failure lambdas are wrapped in a dedicated adapter class, or
 * failure is passed straight through, and the adapter receives the response. Calls made for a
 * signed-in user read parameters.token at the moment of the call. Two multidate methods start
 * several requests at once and share one result map among their adapters.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PCurrentBookingInfo
import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.backend.PCustomerBooking
import io.ralbetia.models.backend.PDriver
import io.ralbetia.models.backend.PDriverBooking
import io.ralbetia.models.backend.PDriverService
import io.ralbetia.models.backend.PFavorites
import io.ralbetia.models.backend.PMarketingEvent
import io.ralbetia.models.backend.PNode
import io.ralbetia.models.backend.PPlace
import io.ralbetia.models.backend.PPopup
import io.ralbetia.models.backend.PPosition
import io.ralbetia.models.backend.PProposition
import io.ralbetia.models.backend.PRequestInfo
import io.ralbetia.models.backend.PRideHistory
import io.ralbetia.models.backend.PWallet
import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.models.backend.parameters.PTerritoryParameters
import io.ralbetia.models.frontend.payment.PaymentParams
import io.ralbetia.models.frontend.payment.SimplePaymentParams
import io.ralbetia.models.frontend.payment.toJson
import io.ralbetia.services.RequestType
import io.ralbetia.services.TimeRestrictionType
import io.ralbetia.utils.DateFormatter
import io.ralbetia.utils.Toolbox
import org.json.JSONObject
import java.util.Date

/**
 * Keeps a reference to the general parameters object, not a copy of its fields. Changes made to
 * that same object after construction are therefore seen by every later request.
 */
class PAPIManager(private var parameters: RalbetiaGeneralParameters) {

    /**
     * All four helpers read userType, serverUrl, serverTerritory and appVersion from parameters
     * when each request is made, so the values in use at that moment are the ones sent. The
     * coroutine variants go through RalbetiaRestBuilder's coroutine entry points. The other two use
     * its plain ones.
     */
    private fun callWithCoroutineRalbetiaAPIWithToken(token: String, callType: PRestBuilder.HTTPVerb, functionName: String, getParams : Map<String, Any>? = null, postParams: Map<String, Any>? = null, success: (JSONObject) -> Unit, failure: (String, Int) -> Unit) {
        // Coroutine counterpart of callRalbetiaAPIWithToken. It takes the same arguments in the
        // same order, with the token first and the shared fields from parameters placed between
        // the verb and the function name.
        RalbetiaRestBuilder.ralbetiaCallWithCoroutineWithToken(token, callType, parameters.userType, parameters.serverUrl, parameters.serverTerritory, parameters.appVersion, functionName, getParams, postParams, success, failure)
    }

    private fun callWithCoroutineRalbetiaAPI(callType: PRestBuilder.HTTPVerb, functionName: String, getParams : Map<String, Any>? = null, postParams: Map<String, Any>? = null, success: (JSONObject) -> Unit, failure: (String, Int) -> Unit) {
        // Coroutine counterpart of callRalbetiaAPI. The argument order matches, minus the token.
        RalbetiaRestBuilder.ralbetiaCallWithCoroutineWithoutToken(callType, parameters.userType, parameters.serverUrl, parameters.serverTerritory, parameters.appVersion, functionName, getParams, postParams, success, failure)
    }

    private fun callRalbetiaAPIWithToken(token: String, callType: PRestBuilder.HTTPVerb, functionName: String, getParams : Map<String, Any>? = null, postParams: Map<String, Any>? = null, success: (JSONObject) -> Unit, failure: (String, Int) -> Unit) {
        // Every public method that acts for a signed-in user ends here. Each of them evaluates
        // parameters.token!! at the call site, so a null token throws NullPointerException before
        // this helper runs and no request is sent.
        RalbetiaRestBuilder.ralbetiaCallWithToken(token, callType, parameters.userType, parameters.serverUrl, parameters.serverTerritory, parameters.appVersion, functionName, getParams, postParams, success, failure)
    }

    private fun callRalbetiaAPI(callType: PRestBuilder.HTTPVerb, functionName: String, getParams : Map<String, Any>? = null, postParams: Map<String, Any>? = null, success: (JSONObject) -> Unit, failure: (String, Int) -> Unit) {
        // Only eight methods use this tokenless path: sign-in, both password-reset steps, the
        // three parameter lookups, quick sign-up and sign-up.
        RalbetiaRestBuilder.ralbetiaCallWithoutToken(callType, parameters.userType, parameters.serverUrl, parameters.serverTerritory, parameters.appVersion, functionName, getParams, postParams, success, failure)
    }

    /**
     * --------------------[ AUTHENTICATION ]--------------------
     */

    fun logIn(type: PServerParameters.UserSettings.LoginType, identifier: String, password: String, success: (String) -> Unit, failure: (String, Int) -> Unit) {
        // The identifier's key is not fixed. It comes from the login type's stringValue, so the
        // same method serves every login type the settings define, with the password always under
        // "password".
        val postParams = HashMap<String, Any>()
        postParams[type.stringValue] = identifier
        postParams["password"] = password
        // The caller's String-taking success never sees the raw JSON. LogInSuccess receives the
        // response and is the only place that turns it into the String the caller gets.
        callRalbetiaAPI(PRestBuilder.HTTPVerb.POST, SIGNIN, postParams = postParams, success = LogInSuccess(success), failure = LogInFailure(failure))
    }

    fun sendRequestResetPassword(email: String, success: (String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        // Only the email address is sent and no session is needed, so this can run while the user
        // is signed out.
        postParams["email"] = email
        callRalbetiaAPI(PRestBuilder.HTTPVerb.POST, RESET_PASSWORD_EMAIL, postParams = postParams, success = PAPIManagerSendRequestResetPasswordSuccess(success), failure = PAPIManagerSendRequestResetPasswordFailure(failure))
    }

    fun resetPassword(password: String, confirmedPassword: String, token: String, success: (String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["new_password"] = password
        postParams["new_password_confirmation"] = confirmedPassword
        // This token is the caller-supplied reset token sent in the body, not parameters.token.
        // That is why the tokenless helper is used for this step.
        postParams["token"] = token
        callRalbetiaAPI(PRestBuilder.HTTPVerb.POST, RESET_USER_PASSWORD, postParams = postParams, success = ResetPasswordSuccess(success), failure = ResetPasswordFailure(failure))
    }

    fun updatePassword(currentPassword: String, newPassword: String, confirmedPassword: String, success: (String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["current_password"] = currentPassword
        postParams["new_password"] = newPassword
        // The new password and its confirmation are sent exactly as given. Nothing here compares
        // them, so a mismatch only shows up through the failure callback if the endpoint rejects
        // it.
        postParams["new_password_confirmation"] = confirmedPassword
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, UPDATE_USER_PASSWORD, postParams = postParams, success = PAPIManagerUpdatePasswordResponse(success), failure = PAPIManagerUpdatePasswordError(failure))
    }

    /**
     *
     * --------------------[ PARAMETERS ]--------------------
     *
     */

    fun getServiceZone(success: () -> Unit, failure: (String, Int) -> Unit) {
        // The caller's success takes no arguments and only learns that the call completed.
        // Whatever the response holds is handled inside ServiceZoneSuccess.
        callRalbetiaAPI(PRestBuilder.HTTPVerb.GET, GET_SERVICE_ZONES, success = ServiceZoneSuccess(success), failure= ServiceZoneFailure(failure))
    }

    fun getTerritoryParameters(territory: String, success: (PTerritoryParameters) -> Unit, failure: (String, Int) -> Unit) {
        // The territory becomes a path segment, so territory "abc" calls function
        // "get-territory-parameters/abc". The string is inserted as given, with no encoding here.
        callRalbetiaAPI(PRestBuilder.HTTPVerb.GET, "$GET_TERRITORY_PARAMETERS/$territory", success = TerritoryParametersSuccess(success), failure= TerritoryParametersFailure(failure))
    }

    fun getParameters(success: (PServerParameters, ArrayList<PTerritoryParameters>) -> Unit, failure: (String, Int) -> Unit) {
        // One GET returns both the server-wide parameters and the list of territory parameters,
        // delivered together to a single success call.
        callRalbetiaAPI(PRestBuilder.HTTPVerb.GET, GET_PARAMETERS, success = ParametersSuccess(success), failure = ParametersFailure(failure))
    }

    /**
     *
     * --------------------[ AUTHENTICATION AND CUSTOMER PROFILE ]--------------------
     */

    fun quickSignUp(username: String, success: (String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        // The quick sign-up sends only the one name, placed under first_name; no email, phone or
        // password is sent.
        postParams["first_name"] = username
        callRalbetiaAPI(PRestBuilder.HTTPVerb.POST, QUICK_SIGNUP, postParams = postParams, success = QuickSignUpSuccess(success), failure = QuickSignUpFailure(failure))
    }

    fun signup(firstName: String, lastName: String, email: String, phoneNumber: String, optInMarket: Boolean, password: String, confirmedPassword: String, success: (String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["first_name"] = firstName
        postParams["last_name"] = lastName
        postParams["email"] = email
        postParams["phone_number"] = phoneNumber
        // The Boolean is stored as a Boolean, not a string. Compare getRides, where numbers are
        // converted with toString before sending.
        postParams["opt_in_market"] = optInMarket
        postParams["password"] = password
        postParams["password_confirmation"] = confirmedPassword
        callRalbetiaAPI(PRestBuilder.HTTPVerb.POST, SIGNUP, postParams = postParams, success = PAPIManagerSignupSuccess(success), failure = PAPIManagerSignupFailure(failure))
    }

    /**
     * Both phone validation calls need a token already present in parameters, so they can only
     * follow a step that stored one there.
     */
    fun validatePhoneNumber(phoneNumber: String, validationCode: String, success: (String, String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["validation_code"] = validationCode
        postParams["phone_number"] = phoneNumber
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, VALIDATE_PHONE_NUMBER, postParams = postParams, success = PAPIManagerValidatePhoneNumberResponse(success), failure = PAPIManagerValidatePhoneNumberError(failure))
    }

    fun getPhoneNumberValidationCode(phoneNumber: String, success: (String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["phone_number"] = phoneNumber
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, GET_PHONE_NUMBER_VALIDATION_CODE, postParams = postParams, success= PhoneNumberValidationCodeSuccess(success), failure = PhoneNumberValidationCodeFailure(failure))
    }

    /**
     * Only the customer is guaranteed. The popup and favorites arrive as nullable values, so the
     * success lambda must handle their absence.
     */
    fun getCustomerProfile(success: (PPopup?, PCustomer, PFavorites?) -> Unit, failure: (String, Int) -> Unit) {
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.GET, GET_CUSTOMER_PROFILE, success =  CustomerProfileSuccess(success), failure = CustomerProfileFailure(failure))
    }

    fun updateCustomerProfile(email: String? = null, firstName: String? = null, lastName: String? = null, optInMarket: Boolean? = null, success: (PCustomer) -> Unit, failure: (String, Int) -> Unit) {
        // Only the arguments that are not null are sent. A call with all four left null still
        // posts to the endpoint, with an empty body map.
        val postParams = HashMap<String, Any>()
        email?.let { postParams["email"] = it }
        firstName?.let { postParams["first_name"] = it }
        lastName?.let { postParams["last_name"] = it }
        optInMarket?.let { postParams["opt_in_market"] = it }
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, UPDATE_USER_PROFILE, postParams = postParams, success = PAPIManagerUpdateCustomerProfileSuccess(success), failure = PAPIManagerUpdateCustomerProfileFailure(failure))
    }

    fun deleteCustomerAccount(success: (String) -> Unit, failure: (String, Int) -> Unit) {
        // This is a POST with no parameters at all; the account to delete is identified by the
        // token alone.
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, DELETE_CUSTOMER_ACCOUNT, success = DeleteCustomerAccountSuccess(success), failure = DeleteCustomerAccountFailure(failure))
    }

    /**
     * --------------------[ PAYMENT ]--------------------
     */

    fun getCreditBalance(success: (Double) -> Unit, failure: (String, Int) -> Unit) {
        // Failure is handed to the builder unwrapped, so the caller's lambda receives the
        // builder's message and code directly. This function name is the only one carrying a
        // "payment/" prefix.
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.GET, GET_CREDIT_BALANCE, success = CreditBalanceSuccess(success), failure = failure)
    }

    fun purchaseCredits(creditAmount: Float, priceToPay: Float, payment: PaymentParams, success: (PWallet, String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        // Both amounts are sent as Float values. The payment entry is the JSON produced by the
        // imported toJson extension on the PaymentParams' params.
        postParams["credit_amount"] = creditAmount
        postParams["credit_purchasing_price"] = priceToPay
        postParams["payment"] = payment.params.toJson()
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, PURCHASE_CREDIT, postParams = postParams, success = PurchaseCreditsSuccess(success), failure = PurchaseCreditsFailure(failure))
    }

    fun getCreditPurchaseConditions(success: (List<IntArray>, String) -> Unit, failure: (String, Int) -> Unit) {
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.GET, GET_PURCHASE_CREDIT_CONDITIONS, success = CreditPurchaseConditionsSuccess(success), failure= CreditPurchaseConditionsFailure(failure))
    }

    fun checkPromoCode(promoCode: String, reservationId: Int, propositionId: Int, success: (Float, String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["promo_code"] = promoCode
        // The reservation and proposition ids go under reservation_history_id and
        // customer_proposition_id. changeBookingValidate uses the same key pair.
        postParams["reservation_history_id"] = reservationId
        postParams["customer_proposition_id"] = propositionId
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, CHECK_PROMO_CODE, postParams = postParams, success = CheckPromoCodeSuccess(success), failure = CheckPromoCodeFailure(failure))
    }

    /**
     * --------------------[ PLACES ]--------------------
     */

    fun setFavorite(home: PPosition?, office: PPosition?, success: (PFavorites, String) -> Unit, failure: (String, Int) -> Unit) {
        // Each favorite is sent only when given, as its json. Passing one position leaves the
        // other out entirely, and passing neither posts an empty map.
        val postParams = HashMap<String, Any>()
        home?.let { postParams["home"] = it.json }
        office?.let { postParams["office"] = it.json }
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, SET_FAVORITE, postParams = postParams, success = PAPIManagerSetFavoriteSuccess(success), failure = PAPIManagerSetFavoriteFailure(failure))
    }

    fun getFavorite(success: (PFavorites) -> Unit, failure: (String, Int) -> Unit) {
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.GET, GET_FAVORITE, success = FavoriteSuccess(success), failure = FavoriteFailure(failure))
    }

    fun searchRequest(requestId: Int, propositionId: Int, success: (PBooking, PProposition, List<PProposition>, String) -> Unit, failure: (String, Int) -> Unit) {
        // These go as GET query parameters. The request id uses the key search_request_id, not the
        // reservation_history_id used elsewhere.
        val getParams = HashMap<String, Any>()
        getParams["search_request_id"] = requestId
        getParams["customer_proposition_id"] = propositionId
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.GET, GET_SEARCH_REQUEST, getParams = getParams, success = PAPIManagerSearchRequestSuccess(success), failure = PAPIManagerSearchRequestFailure(failure))
    }

    fun searchNodes(input: String? = null, originAddress: String? = null, destinationAddress: String? = null, limit: Int? = null, success: (ArrayList<PNode>) -> Unit, failure: (String, Int) -> Unit) {
        // Every filter is optional and omitted when null. The free-text input travels under the
        // key "search", so a call with no arguments sends no filters.
        val getParams = HashMap<String, Any>()
        input?.let { getParams["search"] = it }
        originAddress?.let { getParams["origin_address"] = it }
        destinationAddress?.let { getParams["destination_address"] = it }
        limit?.let { getParams["limit"] = it }
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.GET, SEARCH_NODES, getParams = getParams, success = SearchNodesSuccess(success), failure = PAPIManagerSearchNodesFailure(failure))
    }

    /**
     * --------------------[ RIDES ]--------------------
     */

    fun getRides(
        requestType: RequestType?, requestedSeat: Int, dateTime: Date, timeRestrictionType: TimeRestrictionType,
        departurePosition: PPosition? = null, departureNodeId: Int? = null,
        destinationPosition: PPosition? = null, destinationNodeId: Int? = null,
        success: (time: PBooking, normalTimeRides: List<PProposition>, goodPlanTimeRides: String) -> Unit, failure: (String, Int) -> Unit) {
        // The map is named postParams but is sent as getParams on a GET request.
        val postParams = HashMap<String, Any>()
        // Kotlin's toString on a nullable value yields the text "null" when requestType is null.
        // getRidesForMultidate passes null, so this key is present in every request.
        postParams["request_type"] = requestType.toString()
        // The seat count is sent as text, so 2 becomes "2".
        postParams["requested_seats"] = requestedSeat.toString()
        // The datetime is formatted by DateFormatter.formatForJSON.
        postParams["datetime"] = DateFormatter.formatForJSON(dateTime)
        postParams["time_restriction_type"] = timeRestrictionType.toString()
        // Positions and node ids are independent optional keys. A caller may send a position, a
        // node id, both or neither for each end, and nothing here enforces a choice.
        departurePosition?.let { postParams["departure_position"] = it.json }
        departureNodeId?.let { postParams["departure_node_id"] = it }
        destinationPosition?.let { postParams["destination_position"] = it.json }
        destinationNodeId?.let { postParams["destination_node_id"] = it }
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.GET, GET_RIDES, getParams = postParams, success = RidesSuccess(success), failure = RidesFailure(failure))
    }

    fun getRidesForMultidate(
        dates: List<Date>, requestedSeat: Int, timeRestrictionType: TimeRestrictionType,
        departurePosition: PPosition? = null, departureNodeId: Int? = null,
        destinationPosition: PPosition? = null, destinationNodeId: Int? = null,
        ready: (HashMap<Date, Any>) -> Unit) {
        // A single result map is shared by the adapters of every per-date request. This method
        // itself never writes to it and never calls ready directly.
        val results = HashMap<Date, Any>()
        // All requests start back to back without waiting for one another, so responses may arrive
        // in any order. An empty dates list starts no request.
        dates.forEach {
            // Each date gets its own getRides call with a null request type. Both adapters receive
            // the shared map, that date, the full dates list and ready, so any tracking of
            // completion lives inside them.
            getRides(null, requestedSeat, it, timeRestrictionType, departurePosition, departureNodeId, destinationPosition, destinationNodeId,
                RidesForMultidateSuccess(results, it, dates, ready),
                RidesForMultidateFailure(results, it, dates, ready)
            )
        }
    }

    fun getRidesMultinode(
        requestType: RequestType, requestedSeat: Int, requestAccessSeats: Int? = null, dateTime: Date, timeRestrictionType: TimeRestrictionType,
        departurePosition: PPosition? = null, departureNodeId: Int? = null,
        destinationPosition: PPosition? = null, destinationNodeId: Int? = null,
        success: (PRequestInfo, PProposition, List<PProposition>, String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        // The request type is lower-cased here, while getRides sends toString unchanged.
        // toLowerCase uses the default locale.
        postParams["request_type"] = requestType.toString().toLowerCase()
        postParams["requested_seats"] = requestedSeat.toString()
        postParams["datetime"] = DateFormatter.formatForJSON(dateTime)
        postParams["time_restriction_type"] = timeRestrictionType.toString()
        // The departure object carries only address and google_place_id. With org.json, putting a
        // null value removes the key instead of storing null, so a missing field is simply absent.
        departurePosition?.let {
            val departure = JSONObject()
            departure.put("address", it.address)
            departure.put("google_place_id", it.googlePlaceId)
            postParams["departure_position"] = departure
        }
        // Node ids use the keys departure_position_node_id and destination_position_node_id, which
        // differ from the departure_node_id and destination_node_id sent by getRides.
        departureNodeId?.let { postParams["departure_position_node_id"] = it }
        destinationPosition?.let {
            // Unlike the departure object, the destination object also carries latitude and
            // longitude.
            val destination = JSONObject()
            destination.put("address", it.address)
            destination.put("google_place_id", it.googlePlaceId)
            destination.put("latitude", it.latitude)
            destination.put("longitude", it.longitude)
            postParams["destination_position"] = destination
        }
        destinationNodeId?.let { postParams["destination_position_node_id"] = it }
        // extras_access is present only when requestAccessSeats is given. Its value is built by
        // Toolbox.generateJSONfromKey around the key requested_access_seats.
        requestAccessSeats?.let { postParams["extras_access"] = Toolbox.generateJSONfromKey("requested_access_seats", it) }

        // The multinode search is a POST with a body, while getRides is a GET. Its success also
        // delivers a PRequestInfo instead of a PBooking.
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, GET_RIDES_MULTINODE, postParams = postParams, success = RidesMultinodeSuccess(success), failure = RidesMultinodeFailure(failure))
    }

    /**
     * --------------------[ BOOKING ]--------------------
     */

    fun validateBooking(requestId: Int, propositionId: Int, paymentParams: PaymentParams, promoCode: String? = null, success: (PBooking, String?) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        // The chosen proposition goes under selected_ride_proposal_id. The other calls that take a
        // proposition use customer_proposition_id instead.
        postParams["payment"] = paymentParams.params.toJson()
        postParams["reservation_history_id"] = requestId
        postParams["selected_ride_proposal_id"] = propositionId
        // A promo code that is null or empty is left out altogether, so "" never reaches the
        // server.
        promoCode?.let { if (it.isNotEmpty()) postParams["promo_code"] = it }
        // Failure passes through unwrapped, so validateBookingFreeForMultidate's error adapter is
        // the caller's failure lambda verbatim.
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, VALIDATE_BOOKING, postParams = postParams, success = PAPIManagerValidateBookingResponse(success), failure = failure)
    }

    fun validateBookingFreeForMultidate(bookingMap: HashMap<PCustomerBooking, PProposition>, promoCode: String?, ready: (HashMap<Date, Any>) -> Unit) {
        // The result map is keyed by Date and shared by every request's adapters; this method adds
        // nothing to it.
        val results = HashMap<Date, Any>()
        // One validation is started per map entry, without waiting for earlier ones. An empty
        // bookingMap starts none and never reaches ready.
        bookingMap.forEach {
            val booking = it.key
            val proposition = it.value
            // Every entry is validated with SimplePaymentParams.free and a null promo code. The
            // booking's id fills reservation_history_id, and the proposition's id is used both in
            // the request and by the adapters.
            validateBooking(booking.id, proposition.id, SimplePaymentParams.free, null,
                PAPIManagerValidateBookingFreeForMultidateSuccess(results, proposition, bookingMap, ready),
                PAPIManagerValidateBookingFreeForMultidateError(results, proposition, bookingMap, ready)
            )
        }
    }

    fun getCurrentBookingInfo(id: Int, success: (PCurrentBookingInfo) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        // The reservation id is sent as a String here. getBookingLastUpdate sends the same key as
        // an Int.
        postParams["reservation_id"] = id.toString()
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, GET_CURRENT_RESERVATION_INFOS, postParams = postParams, success= CurrentBookingInfoSuccess(success), failure = CurrentBookingInfoFailure(failure))
    }

    fun getBookingLastUpdate(bookingId: Int, success: (PCurrentBookingInfo) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["reservation_id"] = bookingId
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, GET_BOOKING_LAST_UPDATE, postParams = postParams, success = GetBookingLastUpdateSuccess(success), failure = GetBookingLastUpdateFailure(failure))
    }

    /**
     * The defaults are limit 3 and offset 2, not LIMIT_PAGINATION. A call with no paging arguments
     * therefore asks for 3 entries at offset 2.
     */
    fun getRidesHistory(limit: Int = 3, offset: Int = 2, success: (ArrayList<PRideHistory>) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["limit"] = limit
        postParams["offset"] = offset
        // Failure is passed straight to the builder, without an adapter.
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.GET, GET_CUSTOMER_LAST_BOOKINGS, getParams = postParams, success = RidesHistorySuccess(success), failure = failure)
    }

    fun getNextBookings(offset: Int = 2, success: (List<PBooking>) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        // The page size is fixed at LIMIT_PAGINATION, 10, and only the offset is
        // caller-controlled. Omitting the offset sends 2.
        postParams["limit"] = LIMIT_PAGINATION
        postParams["offset"] = offset
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.GET, GET_CUSTOMER_NEXT_BOOKINGS, getParams = postParams, success = NextBookingsSuccess(success), failure = NextBookingsFailure(failure))
    }

    /**
     * Unlike getNextBookings, the offset is required here. Past and cancelled lists always send
     * both limit 10 and the offset.
     */
    fun getPastBookings(offset: Int, success: (List<PBooking>) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["limit"] = LIMIT_PAGINATION
        postParams["offset"] = offset
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.GET, GET_CUSTOMER_PAST_RESERVATIONS, getParams = postParams, success = PastBookingsSuccess(success), failure = PastBookingsFailure(failure))
    }

    fun getCancelledBookings(offset: Int, success: (List<PBooking>) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["limit"] = LIMIT_PAGINATION
        postParams["offset"] = offset
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.GET, GET_CUSTOMER_CANCELLED_RESERVATIONS, getParams = postParams, success = GetCancelledBookingsSuccess(success), failure = GetCancelledBookingsFailure(failure))
    }

    fun ratePastBooking(bookingId: Int, driverRating: Int?, serviceRating: Int?, comment: String?, success: (String, Boolean) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        // Ids and ratings are sent as text, and null ratings or comment are left out. For example,
        // driverRating 4, serviceRating null and comment null post only reservation_id and
        // driver_rating "4".
        postParams["reservation_id"] = bookingId.toString()
        driverRating?.let { postParams["driver_rating"] = it.toString() }
        serviceRating?.let { postParams["service_rating"] = it.toString() }
        comment?.let { postParams["comment"] = it}
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, RATE_PAST_RESERVATION, postParams = postParams, success = RatePastBookingSuccess(success), failure = RatePastBookingFailure(failure))
    }

    fun changeBookingSearch(bookingId: Int, datetime: Date, timeRestrictionType: TimeRestrictionType, success: (PBooking, List<PProposition>) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["datetime"] = DateFormatter.formatForJSON(datetime)
        postParams["time_restriction_type"] = timeRestrictionType.toString()
        // The booking id is part of the function name. Booking 42 calls "42/change-booking-search"
        // with the new datetime and restriction type in the body.
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, "$bookingId/$CHANGE_BOOKING_SEARCH", postParams = postParams, success = ChangeBookingSearchSuccess(success), failure = ChangeBookingSearchFailure(failure))
    }

    fun changePassengerSeats(bookingId: Int, requestSeat: Int, success: (PBooking) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        // Here the booking id travels in the body as booking_id, not in the path as in the other
        // change-booking calls. Failure is passed through unwrapped.
        postParams["booking_id"] = bookingId
        postParams["requested_seats"] = requestSeat
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, CHANGE_BOOKING_SEAT, postParams = postParams, success = ChangePassengerSeatsSuccess(success), failure = failure)
    }

    fun changeBookingValidate(requestId: Int, bookingId: Int, propositionId: Int, success: (PBooking) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["reservation_history_id"] = requestId
        postParams["customer_proposition_id"] = propositionId
        // The booking id goes into the path, and requestId and propositionId go into the body.
        // Booking 42 posts to "42/change-booking-validate".
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, "$bookingId/$CHANGE_BOOKING_VALIDATE", postParams = postParams, success = ChangeBookingValidateSuccess(success), failure = ChangeBookingValidateFailure(failure))
    }

    fun cancelBooking(reservationId: Int, success: (PBooking, String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        // Cancellation identifies the booking only by reservation_id, sent as text.
        postParams["reservation_id"] = reservationId.toString()
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, CANCEL_RESERVATION, postParams = postParams, success = CancelBookingSuccess(success), failure = CancelBookingFailure(failure))
    }

    fun getCancellationReasons(success: (List<String>) -> Unit, failure: (String, Int) -> Unit) {
        // The reason list has no parameters, so the server decides its contents for the signed-in
        // user.
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.GET, GET_CANCELLATION_REASONS, success = GetCancellationReasonsSuccess(success), failure = GetCancellationReasonsFailure(failure))
    }

    fun commentCancelledBooking(bookingId: Int, cancellationReason: String, comment: String?, success: (String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["reservation_id"] = bookingId.toString()
        postParams["cancellation_reason"] = cancellationReason
        // The reason is always sent; the free-text comment is added only when not null.
        comment?.let { postParams["comment"] = it }
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, COMMENT_CANCELLED_RESERVATIONS, postParams = postParams, success = CommentCancelledBookingSuccess(success), failure = CommentCancelledBookingFailure(failure))
    }

    fun getMarketingEvents(success: (List<PMarketingEvent>) -> Unit, failure: (String, Int) -> Unit) {
        // Marketing events are read from the in-app notifications function, with no parameters.
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.GET, GET_CURRENT_INAPP_NOTIFICATIONS, success = MarketingEventsSuccess(success), failure = MarketingEventsFailure(failure))
    }

    fun voteForBusLines(departureAddress: String, destinationAddress: String, success: (String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        // Both addresses are sent as plain text, not as position JSON.
        postParams["departure_address"] = departureAddress
        postParams["destination_address"] = destinationAddress
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, VOTE_FOR_BUS_LINE, postParams = postParams, success = PAPIManagerVoteForBusLinesResponse(success), failure = PAPIManagerVoteForBusLinesError(failure))
    }

    /**
     * --------------------[ DRIVER ]--------------------
     */

    fun getDriverProfile(success: (PDriver, PPopup) -> Unit, failure: (String, Int) -> Unit) {
        // Unlike the customer profile, the driver success requires a non-null PPopup alongside the
        // driver.
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.GET, GET_DRIVER_PROFILE, success =  DriverProfileSuccess(success),failure =  DriverProfileFailure(failure))
    }

    fun updateDriverProfile(email : String? = null, firstName : String?= null, lastName : String?= null, success: (PDriver, PPopup) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        email?.let { postParams["email"] = it}
        firstName?.let { postParams["first_name"] = it}
        lastName?.let{ postParams["last_name"] = it}
        // This uses the same update-user-profile function as updateCustomerProfile. It never sends
        // opt_in_market, and its success expects driver data and a popup instead of a customer.
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, UPDATE_USER_PROFILE, postParams = postParams, success = PAPIManagerUpdateDriverProfileResponse(success), failure = PAPIManagerUpdateDriverProfileError(failure))
    }

    fun startDriverService(success: (String) -> Unit, failure: (String, Int) -> Unit) {
        // Starting a service posts no body; the driver is identified by the token alone.
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, START_DRIVER_SERVICE, success = PAPIManagerStartDriverServiceSuccess(success), failure= PAPIManagerStartDriverServiceFailure(failure))
    }

    fun getCurrentDriverService(success: (PDriverService, String) -> Unit, failure: (String, Int) -> Unit) {
        // The current service is fetched with no parameters, and its success delivers the service
        // plus a String.
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.GET, GET_CURRENT_DRIVER_SERVICE, success=CurrentDriverServiceSuccess(success), failure=CurrentDriverServiceFailure(failure))
    }

    fun getNextDriverServices(offset: Int? = null, success: (List<PDriverService>, Int, String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["limit"] = LIMIT_PAGINATION
        // The offset is left out when null, so the first call can rely on the endpoint's default.
        // The limit is always LIMIT_PAGINATION.
        offset?.let { postParams["offset"] = it }
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.GET, GET_DRIVER_NEXT_SERVICES, getParams = postParams, success = NextDriverServicesSuccess(success), failure = NextDriverServicesFailure(failure))
    }

    fun getPastDriverServices(offset: Int? = null, success: (List<PDriverService>, Int, String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["limit"] = LIMIT_PAGINATION
        offset?.let { postParams["offset"] = it }
        // Same paging rules as getNextDriverServices, for past services.
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.GET, GET_DRIVER_PAST_SERVICES, getParams = postParams, success = PastDriverServicesSuccess(success), failure = PastDriverServicesFailure(failure))
    }

    fun getCancelledDriverServices(offset: Int? = null, success: (List<PDriverService>, Int, String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["limit"] = LIMIT_PAGINATION
        offset?.let { postParams["offset"] = it }
        // Same paging rules as getNextDriverServices, for cancelled services.
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.GET, GET_DRIVER_CANCELLED_SERVICES, getParams = postParams, success = CancelledDriverServicesSuccess(success), failure = CancelledDriverServicesFailure(failure))
    }

    fun getDriverServiceDetails(serviceId: Int, success: (List<PPlace>, String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        // The service's places are requested with a POST carrying driver_service_id, not with a
        // GET.
        postParams["driver_service_id"] = serviceId
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, GET_DRIVER_SERVICE_DETAILS, postParams = postParams, success = DriverServiceDetailsSuccess(success), failure = DriverServiceDetailsFailure(failure))
    }

    fun syncDriverPlaces(success: (List<PPlace>, List<PDriverBooking>, String) -> Unit, failure: (String, Int) -> Unit) {
        // All three sync methods post to the same sync-driver-places function. This one sends no
        // body, while the other two add place_id, place_action and, for bookings, the passenger
        // lists.
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, SYNC_DRIVER_PLACES, success=PAPIManagerSyncDriverPlacesSuccess(success), failure= PAPIManagerSyncDriverPlacesFailure(failure))
    }

    fun syncDriverForBookingPlaces(placeId: Int, placeAction: String, pickups: List<HashMap<String, Int>>, dropoffs: List<Int>, absents: List<Int>, success: (List<PPlace>, List<PDriverBooking>, String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["place_id"] = placeId
        postParams["place_action"] = placeAction
        // Pickups are id maps, while dropoffs and absents are plain id lists. All three are
        // converted by Toolbox helpers and sent even when empty.
        postParams["pickups"] = Toolbox.formatListWithHashmapToJSON(pickups)
        postParams["dropoffs"] = Toolbox.formatListIntegerToJSON(dropoffs)
        postParams["absents"] = Toolbox.formatListIntegerToJSON(absents)
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, SYNC_DRIVER_PLACES, postParams = postParams, success = PAPIManagerSyncDriverForBookingPlacesSuccess(success), failure = PAPIManagerSyncDriverForBookingPlacesFailure(failure))
    }

    fun syncDriverForParkingPlaces(placeId: Int, placeAction: String, success: (List<PPlace>, List<PDriverBooking>, String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["place_id"] = placeId
        postParams["place_action"] = placeAction
        // A parking stop sends only the place and its action, with no passenger lists.
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, SYNC_DRIVER_PLACES, postParams = postParams, success= PAPIManagerSyncDriverForParkingPlacesSuccess(success), failure = PAPIManagerSyncDriverForParkingPlacesFailure(failure))
    }

    fun insertPassengers(pickupPlaceId: Int, dropoffPlaceId: Int, requestedSeats: Int, success: (List<PPlace>, List<PDriverBooking>, String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        postParams["pickup_place_id"] = pickupPlaceId
        postParams["dropoff_place_id"] = dropoffPlaceId
        // The seat count is sent under nb_passenger, not requested_seats.
        postParams["nb_passenger"] = requestedSeats
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, DRIVER_INSERTION_PASSENGER, postParams = postParams, success = InsertPassengersSuccess(success), failure = InsertPassengersFailure(failure))
    }

    fun confirmDriverDeviation(nextPlaceId: Int, success: () -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        // Only the id of the next place is sent; the caller's success takes no arguments.
        postParams["next_place_id"] = nextPlaceId
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, CONFIRM_DRIVER_DEVIATION, postParams = postParams, success = ConfirmDriverDeviationSuccess(success), failure = ConfirmDriverDeviationFailure(failure))
    }

    fun updateDriverLocation(latitude: String, longitude: String, dateTime: String, bearing: String, accuracy: String, success: (Int, String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = HashMap<String, Any>()
        // Location fields are sent exactly as the caller formatted them, with no parsing or
        // validation here. The timestamp key is the camel-case "dateTime".
        postParams["latitude"] = latitude
        postParams["longitude"] = longitude
        postParams["dateTime"] = dateTime
        postParams["bearing"] = bearing
        postParams["accuracy"] = accuracy
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.POST, UPDATE_DRIVER_LOCATION, postParams = postParams, success = PAPIManagerUpdateDriverLocationResponse(success), failure = PAPIManagerUpdateDriverLocationError(failure))
    }

    fun getPermanenceContact(success: (String) -> Unit, failure: (String, Int) -> Unit) {
        // The contact is fetched with no parameters and delivered to success as a single String.
        callRalbetiaAPIWithToken(parameters.token!!, PRestBuilder.HTTPVerb.GET, PERMANENCE_CONTACT, success= PermanenceContactSuccess(success), failure = PermanenceContactFailure(failure))
    }

    /**
     * Each constant is a function name that reaches RalbetiaRestBuilder together with serverUrl.
     * getTerritoryParameters, changeBookingSearch and changeBookingValidate combine theirs with an
     * extra path segment instead of using it alone.
     */
    companion object {
        /**
         * Page size for the next, past and cancelled booking lists and the three driver service
         * lists. getRidesHistory does not use it.
         */
        private const val LIMIT_PAGINATION = 10

        /**
         * --------------------[ AUTHENTICATION ]--------------------
         */
        private const val SIGNIN = "signin"
        private const val RESET_PASSWORD_EMAIL = "reset-user-password-email"
        private const val RESET_USER_PASSWORD = "reset-user-password"
        private const val UPDATE_USER_PASSWORD = "update-user-password"

        /// PARAMETERS
        private const val GET_SERVICE_ZONES = "get-service-zones"
        private const val GET_TERRITORY_PARAMETERS = "get-territory-parameters"
        private const val GET_PARAMETERS = "get-parameters"

        /**
         * --------------------[ AUTHENTICATION AND CUSTOMER PROFILE]--------------------
         */
        private const val QUICK_SIGNUP = "quick-signup"
        private const val SIGNUP = "signup"
        private const val VALIDATE_PHONE_NUMBER = "validate-phone-number"
        private const val GET_PHONE_NUMBER_VALIDATION_CODE = "get-phone-number-validation-code"
        private const val GET_CUSTOMER_PROFILE = "get-customer-profile"
        /**
         * Shared by updateCustomerProfile and updateDriverProfile.
         */
        private const val UPDATE_USER_PROFILE = "update-user-profile"
        private const val DELETE_CUSTOMER_ACCOUNT = "delete-customer-account"

        /**
         * --------------------[ PAYMENT ]--------------------
         */
        private const val GET_CREDIT_BALANCE = "payment/get-credit-balance"
        private const val PURCHASE_CREDIT = "purchase-credit"
        private const val GET_PURCHASE_CREDIT_CONDITIONS = "get-credit-purchase-conditions"
        private const val CHECK_PROMO_CODE = "check-promo-code"

        /**
         * --------------------[ PLACES ]--------------------
         */
        private const val SET_FAVORITE = "set-favorite"
        private const val GET_FAVORITE = "get-favorite"
        private const val GET_SEARCH_REQUEST = "get-search-request"
        private const val SEARCH_NODES = "search-nodes"

        /**
         * --------------------[ RIDES ]--------------------
         */
        private const val GET_RIDES = "get-rides"
        private const val GET_RIDES_MULTINODE = "get-rides-multinode"

        /**
         * --------------------[ BOOKING ]--------------------
         */
        private const val VALIDATE_BOOKING = "validate-booking"
        private const val GET_CURRENT_RESERVATION_INFOS = "get-current-reservation-infos"
        private const val GET_BOOKING_LAST_UPDATE = "get-booking-last-update"
        private const val GET_CUSTOMER_LAST_BOOKINGS = "get-customer-last-bookings"
        private const val GET_CUSTOMER_NEXT_BOOKINGS = "get-customer-next-reservations"
        private const val GET_CUSTOMER_PAST_RESERVATIONS = "get-customer-past-reservations"
        private const val GET_CUSTOMER_CANCELLED_RESERVATIONS = "get-customer-cancelled-reservations"
        private const val RATE_PAST_RESERVATION = "rate-past-reservation"
        private const val CANCEL_RESERVATION = "cancel-reservation"
        private const val COMMENT_CANCELLED_RESERVATIONS = "comment-cancelled-reservation"
        private const val CHANGE_BOOKING_SEARCH = "change-booking-search"
        private const val CHANGE_BOOKING_SEAT = "change-booking-seats"
        private const val CHANGE_BOOKING_VALIDATE = "change-booking-validate"
        private const val GET_CANCELLATION_REASONS = "get-cancellation-reasons"
        private const val GET_CURRENT_INAPP_NOTIFICATIONS = "get-current-inapp-notifications"
        private const val VOTE_FOR_BUS_LINE = "vote-for-bus-line"

        /**
         * --------------------[ DRIVER ]--------------------
         */

        private const val GET_DRIVER_PROFILE = "get-driver-profile"
        private const val START_DRIVER_SERVICE = "start-driver-service"
        private const val GET_CURRENT_DRIVER_SERVICE = "get-current-driver-service"
        private const val GET_DRIVER_NEXT_SERVICES = "get-driver-next-services"
        private const val GET_DRIVER_PAST_SERVICES = "get-driver-past-services"
        private const val GET_DRIVER_CANCELLED_SERVICES = "get-driver-cancelled-services"
        /**
         * The value points to the service places function that getDriverServiceDetails calls.
         */
        private const val GET_DRIVER_SERVICE_DETAILS = "get-driver-service-places"
        /**
         * Shared by syncDriverPlaces, syncDriverForBookingPlaces and syncDriverForParkingPlaces.
         */
        private const val SYNC_DRIVER_PLACES = "sync-driver-places"
        private const val DRIVER_INSERTION_PASSENGER = "driver-insertion-passenger"
        private const val CONFIRM_DRIVER_DEVIATION = "confirm-driver-deviation"
        private const val UPDATE_DRIVER_LOCATION = "update-driver-location"
        private const val PERMANENCE_CONTACT = "permanence-contact"
    }
}
