/*
 * Keeps the user session: it saves an auth token in SharedPreferences, mirrors it onto the user
 * delegate, and signs up, signs in, loads and updates the profile through the API manager. Sign-up
 * and sign-in both save the returned token and then fetch the profile, and that fetch branches on
 * the user type fixed at construction. A successful fetch stores the user on the delegate and
 * notifies the listener group. Every collaborator is held weakly, so if one has been collected,
 * any call that needs it is skipped and no callback runs.
 */
package io.ralbetia.services

import android.content.SharedPreferences

import io.ralbetia.RalbetiaUserType
import io.ralbetia.api.PAPIManager
import io.ralbetia.api.RalbetiaGeneralParameters
import io.ralbetia.interfaces.LoginListenerDelegate
import io.ralbetia.interfaces.PUserDelegate
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.backend.PPopup
import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.models.frontend.LoginListenerGroup
import io.ralbetia.utils.isNotNull

import java.lang.ref.WeakReference

class PLoginService(
    storage: SharedPreferences,
    tokenDelegate: PUserDelegate,
    appParamDelegate: RalbetiaGeneralParameters,
    parametersManager: ParametersManager,
    type: RalbetiaUserType,
    api: PAPIManager
) {
    private val TAG = this.javaClass.simpleName
    /**
     * Weak references do not keep these objects alive, so the owner must hold them for as long as
     * this service is used.
     */
    private val apiDelegate: WeakReference<PAPIManager> = WeakReference(api)
    private val userDelegate: WeakReference<PUserDelegate> = WeakReference(tokenDelegate)
    private val appParamDelegate: WeakReference<RalbetiaGeneralParameters> = WeakReference(appParamDelegate)
    private val parametersManager: WeakReference<ParametersManager> = WeakReference(parametersManager)

    private val userType: RalbetiaUserType = type

    /**
     * Sign-in always sends EMAIL as the login type, whatever identifier the caller passes.
     */
    private val loginType: PServerParameters.UserSettings.LoginType = PServerParameters.UserSettings.LoginType.EMAIL
    /**
     * This is the preferences key for the token, but logOut clears the whole preferences file, not
     * just this key.
     */
    private val USER_TOKEN = "user_token"
    private val userStorage: WeakReference<SharedPreferences> = WeakReference(storage)

    //region Autres Attributs
    private var loginListener: LoginListenerDelegate? = null

    //endregion
    init {
        // Restores a saved token at startup by writing it back to storage and onto the delegate,
        // so isLogged reports true before any network call.
        getToken()?.apply {
            setToken(this)
        }
    }

    //region Gestion du Token
    fun setSubscribers(vararg subscribers: LoginListenerDelegate) {
        // Each call replaces the previous group instead of adding to it, so subscribers set before
        // it are dropped.
        loginListener = LoginListenerGroup(*subscribers)
    }

    /**
     * Persists the token first and then exposes it on the delegate; apply writes to disk
     * asynchronously.
     */
    private fun setToken(token: String) {
        userStorage.get()?.edit()
            ?.putString(USER_TOKEN, token)
            ?.apply()
        userDelegate.get()?.token = token
    }

    /**
     * Returns null when no token was ever saved, after logOut cleared storage, or once the
     * preferences object has been collected.
     */
    private fun getToken(): String? = userStorage.get()?.getString(USER_TOKEN, null)
    //endregion

    //region Gestion de l'utilisateur
    fun signUp(
        email: String,
        password: String,
        confirmPassword: String,
        firstName: String,
        lastName: String,
        phoneNumber: String,
        optInMarket: Boolean,
        success: (PPopup?) -> Unit,
        failure: (String, Int) -> Unit
    ) {
        // The API success value is the new token; it is saved before the profile fetch, so a
        // failed fetch still leaves the user holding a token.
        apiDelegate.get()
            ?.signup(
                firstName,
                lastName,
                email,
                phoneNumber,
                optInMarket,
                password,
                confirmPassword,
                success = {
                    setToken(it)
                    getUserInfos(success, failure)
                },
                failure = failure
            )
    }

    fun signIn(identifier: String, password: String, success: (PPopup?) -> Unit, failure: (String, Int) -> Unit) {
        // Follows the same sequence as signUp: save the token, then load the profile, and only
        // then call the caller's success.
        apiDelegate.get()
            ?.logIn(
                loginType,
                identifier,
                password,
                success = {
                    setToken(it)
                    getUserInfos(success, failure)
                },
                failure = failure
            )
    }

    fun getUserInfos(success: (PPopup?) -> Unit, failure: (String, Int) -> Unit) {
        // The two user types each map to their own profile endpoint.
        when (userType) {
            RalbetiaUserType.CUSTOMER -> getCustomerProfile(success, failure)
            RalbetiaUserType.DRIVER -> getDriverProfile(success, failure)
        }
    }

    /**
     * For drivers this returns without calling either callback.
     */
    fun getLastUnratedRide(success: (PBooking?) -> Unit, failure: (String, Int) -> Unit) {
        if (userType == RalbetiaUserType.CUSTOMER) {
            // No customer loaded (before the profile is fetched, or after log-out) means none to rate.
            success((userDelegate.get()?.user as? PCustomer)?.lastBookingToRate)
        }
    }

    /**
     * Clears the pending rating only when the rated booking's id matches it, so rating an older
     * booking leaves the pending one in place.
     */
    fun setLastUnratedRideDone(bookingRated: PBooking) {
        if (userType == RalbetiaUserType.CUSTOMER) {
            val customer = userDelegate.get()?.user as? PCustomer ?: return
            val id = bookingRated.id
            val lastBookingToRate = customer.lastBookingToRate
            if (lastBookingToRate != null && id == lastBookingToRate.id) {
                customer.lastBookingToRate = null
            }
        }
    }

    /**
     * Stores the driver, tells subscribers, then passes the server's popup on to the caller.
     */
    private fun getDriverProfile(success: (PPopup?) -> Unit, failure: (String, Int) -> Unit) {
        apiDelegate.get()
            ?.getDriverProfile(
                success = { driver, popup ->
                    userDelegate.get()?.user = driver
                    loginListener?.onUserLoggedIn(driver)
                    success(popup)
                },
                failure = failure
            )
    }

    /**
     * Applies the customer's territory key to both the general parameters and the parameters
     * manager; the favorites are not used.
     */
    private fun getCustomerProfile(success: (PPopup?) -> Unit, failure: (String, Int) -> Unit) {
        apiDelegate.get()
            ?.getCustomerProfile(
                success = { popup, customer, favorites ->
                    userDelegate.get()?.user = customer
                    loginListener?.onUserLoggedIn(customer)
                    appParamDelegate.get()?.serverTerritory = customer.territoryKey
                    parametersManager.get()?.setCurrentTerritoryParams(customer.territoryKey)
                    success(popup)
                },
                failure = failure
            )
    }

    /**
     * Makes no network call; it drops the token, resets the territory, wipes stored preferences
     * and notifies subscribers last.
     */
    fun logOut() {
        userDelegate.get()?.token = null
        appParamDelegate.get()?.serverTerritory = null
        parametersManager.get()?.clearCurrentTerritoryParams()
        userStorage.get()?.edit()?.clear()?.apply()
        loginListener?.onUserLoggedOut()
    }

    fun updateUser(
        firstName: String? = null,
        lastName: String? = null,
        email: String? = null,
        optInMarket: Boolean? = null,
        success: () -> Unit,
        failure: (String, Int) -> Unit
    ) {
        // For drivers, optInMarket is not passed on.
        when (userType) {
            RalbetiaUserType.CUSTOMER -> updateCustomerProfile(
                firstName,
                lastName,
                email,
                optInMarket,
                success,
                failure
            )
            RalbetiaUserType.DRIVER -> updateDriverProfile(firstName, lastName, email, success, failure)
        }
    }

    /**
     * Returns false when the delegate has been collected, as well as when it holds no token.
     */
    fun isLogged(): Boolean = userDelegate.get()?.token.isNotNull()

    fun needToValidatePhoneNumber(): Boolean {
        val customer = userDelegate.get()?.user as? PCustomer
        // True only for a loaded customer whose phone is not validated; drivers and an absent user
        // give false.
        return customer?.isPhoneValidated?.not() ?: false
    }

    private fun updateCustomerProfile(
        firstName: String?,
        lastName: String?,
        email: String?,
        optInMarket: Boolean?,
        success: () -> Unit,
        failure: (String, Int) -> Unit
    ) {
        // The returned customer replaces the stored user, and subscribers are not notified.
        apiDelegate.get()
            ?.updateCustomerProfile(
                email,
                firstName,
                lastName,
                optInMarket,
                success = {
                    userDelegate.get()?.user = it
                    success()
                },
                failure = failure
            )
    }

    private fun updateDriverProfile(
        firstName: String?,
        lastName: String?,
        email: String?,
        success: () -> Unit,
        failure: (String, Int) -> Unit
    ) {
        // The popup from the driver update is discarded; only the driver is stored.
        apiDelegate.get()
            ?.updateDriverProfile(
                email,
                firstName,
                lastName,
                success = { driver, popup ->
                    userDelegate.get()?.user = driver
                    success()
                },
                failure = failure
            )
    }
    //endregion
}
