/*
 * Holds the SDK's shared settings and builds its API manager, server settings and services from
 * them. One of the two initWith overloads must run first, because it fills the lateinit fields
 * that every getter and lazy property reads. Touching api, getServer or a lazy service before that
 * throws UninitializedPropertyAccessException. Each lazy service and payment API is built on first
 * access from whatever api and userStorage hold at that moment, so a later initWith replaces api
 * but not services already created. token, user and serverTerritory stay mutable and are read back
 * through the parameters interface.
 */
package io.ralbetia

import android.content.Context
import android.content.SharedPreferences
import io.ralbetia.api.PAPIManager
import io.ralbetia.api.RalbetiaGeneralParameters
import io.ralbetia.api.paymentProvidersAPI.PaylineAPI
import io.ralbetia.api.paymentProvidersAPI.PayzoneAPI
import io.ralbetia.api.paymentProvidersAPI.StripeAPI
import io.ralbetia.interfaces.LoginListenerDelegate
import io.ralbetia.interfaces.PUserDelegate
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.managers.tutorials.TutorialManager
import io.ralbetia.models.frontend.PUser
import io.ralbetia.serversettings.PServer
import io.ralbetia.serversettings.PServerManager
import io.ralbetia.services.PBookingSearchService
import io.ralbetia.services.PLoginService
import io.ralbetia.services.PMarketingEventService
import io.ralbetia.services.PRideInfoService
import io.ralbetia.utils.GoogleAPI
import io.ralbetia.utils.WalletTool
import java.lang.ref.WeakReference

/**
 * A process-wide singleton. It implements RalbetiaGeneralParameters and PUserDelegate so it can hand
 * itself to the managers and services it builds.
 */
object Ralbetia: RalbetiaGeneralParameters, PUserDelegate {

    /**
     * Held weakly so the singleton does not keep the caller's Context alive; get() returns null
     * once that Context is collected.
     */
    lateinit var context: WeakReference<Context>

    private lateinit var serverSettings: PServerManager
    private lateinit var userStorage: SharedPreferences

    lateinit var api: PAPIManager

    override lateinit var appVersion: String
    override lateinit var serverUrl: String
    override lateinit var userType: RalbetiaUserType

    lateinit var tutorialManager: TutorialManager

    override var token: String? = null
    override var user: PUser? = null
    override var serverTerritory: String? = null

    /**
     * The fields are set before PServerManager and PAPIManager are built from this, so both
     * receive an object whose values are already filled. Unlike the other overload, token and
     * serverTerritory are left as they were.
     */
    fun initWith(context: Context, userType: RalbetiaUserType, serverDomain: String, storage: SharedPreferences, appVersion: String) {
        this.context = WeakReference(context)
        this.serverUrl = serverDomain
        this.userType = userType
        this.appVersion = appVersion
        this.userStorage = storage
        this.serverSettings = PServerManager(this)
        this.api = PAPIManager(this)
        this.tutorialManager = TutorialManager()
    }

    /**
     * Takes the given parameters' values, so the requests read the token that signing in stores
     * here. The user is stored in the SDK's own preferences file, "ralbetia".
     */
    fun initWith(context: Context, generalParameters: RalbetiaGeneralParameters) {
        this.context = WeakReference(context)
        this.serverUrl = generalParameters.serverUrl
        this.userType = generalParameters.userType
        this.appVersion = generalParameters.appVersion
        this.token = generalParameters.token
        this.serverTerritory = generalParameters.serverTerritory
        this.userStorage = context.getSharedPreferences("ralbetia", Context.MODE_PRIVATE)
        this.serverSettings = PServerManager(this)
        this.api = PAPIManager(this)
        this.tutorialManager = TutorialManager()
    }

    fun getServer(): PServer {
        return this.serverSettings.server
    }

    /**
     * Returns the same manager as api, so it throws if no initWith has run yet.
     */
    fun initCall(): PAPIManager {
        return this.api
    }

    /**
     * googleAPI is lazy, so the first call here creates it; the key is set before the country.
     */
    fun setGoogleAPI(apiKey: String, countryCode: String) {
        googleAPI.init(apiKey)
        googleAPI.setCountry(countryCode)
    }

    val walletTool: WalletTool by lazy {
        WalletTool(WeakReference(this.api))
    }
    /**
     * Passes this both as the parameters and as the user delegate, and takes the userType that is
     * current at first access.
     */
    val loginService: PLoginService by lazy {
        PLoginService(this.userStorage, this, this, ParametersManager, this.userType, this.api)
    }
    val bookingSearchService: PBookingSearchService by lazy {
        PBookingSearchService(this.api)
    }
    val rideInfoService: PRideInfoService by lazy {
        PRideInfoService(this.api)
    }
    val marketingEventService: PMarketingEventService by lazy {
        PMarketingEventService(this.api)
    }
    val googleAPI: GoogleAPI by lazy {
        GoogleAPI()
    }

    /*PAYMENTS*/
    val stripeAPI: StripeAPI by lazy {
        StripeAPI(this)
    }

    val paylineAPI: PaylineAPI by lazy {
        PaylineAPI(this)
    }

    val payzoneAPI: PayzoneAPI by lazy {
        PayzoneAPI(this)
    }

    /**
     * Reading loginService here builds it on first use, so this must come after initWith.
     */
    fun setLoginSubscribers(vararg subscribers: LoginListenerDelegate) {
        loginService.setSubscribers(*subscribers)
    }

    /**
     * Only replaces the stored key; nothing already built is rebuilt.
     */
    fun updateTerritory(key: String) {
        serverTerritory = key
    }


}
