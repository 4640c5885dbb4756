/*
 * Drives the io.ralbetia customer SDK end to end, through its Kotlin services and its Java
 * bridges, against BackendServer. BackendServer is a local backend started fresh for each test and
 * seeded from a JSON file. Ralbetia is process-wide, so it is initialized only once; setUp
 * re-points its server URL, clears token and territory and gives ParametersManager new in-memory
 * storage before every test. Each callback-style call goes through call, or hear for the Java
 * bridges, which idle the main looper until an answer arrives and turn failures into thrown
 * errors. Tests then check both what the SDK returned and what the backend recorded through
 * person, state and its other accessors.
 */
package io.ralbetia

import android.content.Context
import backend.BackendServer
import com.telvetec.ralbetia.sdk.TestHttpServer
import io.ralbetia.managers.parameters.ParametersDelegate
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PNode
import io.ralbetia.models.backend.PProposition
import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.models.backend.parameters.PTerritoryParameters
import io.ralbetia.models.frontend.payment.SimplePaymentParams
import io.ralbetia.serversettings.PServerManager
import io.ralbetia.services.TimeRestrictionType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/** The io.ralbetia SDK used as an app built on it uses it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CustomerSdkTest {

    /**
     * The seed-editing test replaces this field and stops the first server itself, so tearDown
     * always stops whichever server is current.
     */
    private lateinit var backend: BackendServer

    companion object {
        /**
         * Kept in the companion because JUnit builds a new test instance for each test, and an
         * instance field would reset every time.
         */
        private var setUp = false
    }

    /** What a caller keeps for the parameters manager: here, in memory. */
    private class Storage : ParametersDelegate {
        /**
         * Both values start as freshly built objects, and saves only replace them in memory. setUp
         * builds a new Storage each test, so nothing saved reaches the next test.
         */
        override var parameters = PServerParameters()
        override var currentTerritoryParameters = PTerritoryParameters()
        override fun saveParameters(param: PServerParameters) { parameters = param }
        override fun saveCurrentTerritoryParameters(param: PTerritoryParameters) { currentTerritoryParameters = param }
    }

    @Before
    fun setUp() {
        backend = BackendServer.start(0)
        // An app sets the SDK up once: its services keep the first set-up's API.
        if (!setUp) {
            val context = RuntimeEnvironment.getApplication()
            Ralbetia.initWith(context, RalbetiaUserType.CUSTOMER, backend.url(),
                context.getSharedPreferences("customer", Context.MODE_PRIVATE), "3.1")
            setUp = true
        }
        // After the first test the SDK would still point at an earlier, stopped server, so the URL
        // is reassigned. Token and territory are cleared so no session or territory carries over.
        Ralbetia.serverUrl = backend.url()
        Ralbetia.token = null
        Ralbetia.serverTerritory = null
        ParametersManager.init(Storage())
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Turns a success and failure pair into a plain return. The block gets an ok that stores the
     * value and a ko that stores an AssertionError, and the main looper is idled for at most five
     * seconds until one is stored. For example, ko with message "This proposal is no longer
     * available." and code 401 ends as a thrown error whose message is "401 This proposal is no
     * longer available.", which tests read through runCatching.
     */
    private fun <T> call(block: ((T) -> Unit, (String, Int) -> Unit) -> Unit): T {
        var result: Any? = null
        // A null success value is stored as Unit so that the wait sees an answer. If both
        // callbacks fire, the later one wins.
        block({ result = it ?: Unit }, { message, code -> result = AssertionError("$code $message") })
        TestHttpServer.idleUntil { result != null }
        if (result is AssertionError) throw result as AssertionError
        // The cast is unchecked under erasure, so a wrong T shows only where the caller uses the
        // value.
        @Suppress("UNCHECKED_CAST") return result as T
    }

    /**
     * The wrapping lambda hands the login service a callback of its own type and forwards whatever
     * it gets, null included.
     */
    private fun signIn(email: String, password: String) =
        call<Any?> { ok, ko -> Ralbetia.loginService.signIn(email, password, { ok(it) }, ko) }

    /**
     * Walks one account through the login service. The listeners hear the sign-up and the log-out,
     * a partial profile update reaches the backend, and a new sign-in reads the updated name back.
     */
    @Test
    fun signUpSignInProfileAndLogOutThroughTheLoginService() {
        var loggedIn: String? = null
        var loggedOut = false
        Ralbetia.setLoginSubscribers(object : io.ralbetia.interfaces.LoginListenerDelegate {
            override fun onUserLoggedIn(user: io.ralbetia.models.frontend.PUser) { loggedIn = user.email }
            override fun onUserLoggedOut() { loggedOut = true }
        })
        call<Any?> { ok, ko -> Ralbetia.loginService.signUp("max@example.org", "pw1", "pw1", "Max", "Roy", "+33622223333", true, { ok(it) }, ko) }
        assertEquals("max@example.org", loggedIn)
        // The sign-up also sets the SDK's request territory, expected here to be north.
        assertEquals("north", Ralbetia.serverTerritory)

        // Only firstName is passed by name; the other parameters keep their defaults.
        call<Any?> { ok, ko -> Ralbetia.loginService.updateUser(firstName = "Maxime", success = { ok(Unit) }, failure = ko) }
        assertEquals("Maxime", backend.person("customers", "max@example.org").get("first_name").asString)
        // Only the name was changed: the marketing consent stands.
        assertTrue(backend.person("customers", "max@example.org").get("opt_in_market").asBoolean)

        // logOut is checked straight after the call with no idling, so the listener and isLogged
        // must change synchronously.
        Ralbetia.loginService.logOut()
        assertTrue(loggedOut)
        assertFalse(Ralbetia.loginService.isLogged())
        signIn("max@example.org", "pw1")
        assertTrue(Ralbetia.loginService.isLogged())
        // The profile read on this sign-in carries the name changed above.
        assertEquals("Maxime", (Ralbetia.user as io.ralbetia.models.backend.PCustomer).firstName)

        // Before the profile is fetched again (as after a restart) there is no ride to rate.
        Ralbetia.user = null
        // A sentinel other than null tells an answer of null apart from no answer at all. Since
        // nothing is idled, the answer must come synchronously.
        var toRate: Any? = "unheard"
        Ralbetia.loginService.getLastUnratedRide({ toRate = it }, { _, _ -> })
        assertNull(toRate)
        // Called with an empty booking; the test only requires that it returns without throwing.
        Ralbetia.loginService.setLastUnratedRideDone(PBooking())
    }

    @Test
    fun aWrongPasswordIsRefusedWithTheServersMessage() {
        // call throws an AssertionError for the failure. runCatching captures it so its message,
        // status code then server text, can be compared.
        val error = runCatching { signIn("lea.petit@example.org", "nope") }.exceptionOrNull()
        assertEquals("401 Wrong e-mail or password.", error!!.message)
        assertFalse(Ralbetia.loginService.isLogged())
    }

    @Test
    fun phoneCodeValidationResetEmailQuickSignUpAndDeletion() {
        // Signed in first because each following call needs the session token.
        signIn("lea.petit@example.org", "customer-pass")
        call<String> { ok, ko -> Ralbetia.api.getPhoneNumberValidationCode("+33655556666", ok, ko) }
        // The code is read from the backend's own record of what it issued, then sent back to
        // validate the number.
        val code = backend.phoneCode("+33655556666")
        call<Any> { ok, ko -> Ralbetia.api.validatePhoneNumber("+33655556666", code, { _, _ -> ok(Unit) }, ko) }
        assertEquals("+33655556666", backend.person("customers", "lea.petit@example.org").get("phone_number").asString)

        call<String> { ok, ko -> Ralbetia.api.sendRequestResetPassword("lea.petit@example.org", ok, ko) }
        assertTrue(backend.resetToken("lea.petit@example.org") != null)

        // Deletion removes the account from the backend. After that, quickSignUp given only a
        // first name still returns a non-empty token.
        call<String> { ok, ko -> Ralbetia.api.deleteCustomerAccount(ok, ko) }
        assertNull(backend.person("customers", "lea.petit@example.org"))

        val token = call<String> { ok, ko -> Ralbetia.api.quickSignUp("Sam", ok, ko) }
        assertTrue(token.isNotEmpty())
    }

    @Test
    fun parametersAreFetchedRestrictedToATerritoryWhichBecomesTheRequestTerritory() {
        // The success callback gets the list of territories as its second argument. The test
        // expects two entries, while south becomes both the current territory and the SDK's
        // request territory.
        val locals = call<ArrayList<PTerritoryParameters>> { ok, ko -> ParametersManager.fetch("south", { _, list -> ok(list) }, ko) }
        assertEquals(2, locals.size)
        assertEquals("south", ParametersManager.getCurrentTerritoryParams().territoryKey)
        assertEquals("south", Ralbetia.serverTerritory)
        // Fetching one territory by key returns its parameters directly, here north's geography.
        val north = call<PTerritoryParameters> { ok, ko -> Ralbetia.api.getTerritoryParameters("north", ok, ko) }
        assertEquals("North Valley", north.geography.areaName)
        // A territory the server does not list leaves none, and the caller hears back.
        call<ArrayList<PTerritoryParameters>> { ok, ko -> ParametersManager.fetch("west", { _, list -> ok(list) }, ko) }
        assertTrue(ParametersManager.getTerritoryParameters().isEmpty())
    }

    /**
     * Books and cancels a ride. A node search is followed by a two-seat search one day ahead,
     * validation of the second proposal, then cancellation with a commented reason, with the next
     * and cancelled lists checked along the way.
     */
    @Test
    fun aCustomerSearchesAStopBooksARideAndCancelsIt() {
        signIn("lea.petit@example.org", "customer-pass")
        val nodes = call<ArrayList<PNode>> { ok, ko -> Ralbetia.api.searchNodes("station", success = ok, failure = ko) }
        assertEquals(listOf("Station"), nodes.map { it.name })

        // 86_400_000 ms is 24 hours, so the search is for this time tomorrow.
        val tomorrow = Date(System.currentTimeMillis() + 86_400_000L)
        var proposals: List<PProposition> = emptyList()
        // The success callback gives the search request and its proposals separately. Proposals
        // are captured on the side while the request is returned, since call carries only one
        // value.
        val request = call<PBooking> { ok, ko ->
            Ralbetia.api.getRides(null, 2, tomorrow, TimeRestrictionType.DEPARTURE, departureNodeId = 101, destinationNodeId = nodes[0].id,
                success = { info, rides, _ -> proposals = rides; ok(info) }, failure = ko)
        }
        assertEquals(3, proposals.size)
        // Proposals come in the backend's order: the first is expected at 4.0, and the second is
        // the one booked.
        assertEquals(4.0, proposals[0].price, 0.0)

        val booking = call<PBooking> { ok, ko -> Ralbetia.api.validateBooking(request.id, proposals[1].id, SimplePaymentParams.free, null, { b, _ -> ok(b) }, ko) }
        val next = call<List<PBooking>> { ok, ko -> Ralbetia.api.getNextBookings(0, ok, ko) }
        assertEquals(listOf(booking.id), next.map { it.id })

        val reasons = call<List<String>> { ok, ko -> Ralbetia.api.getCancellationReasons(ok, ko) }
        call<Any> { ok, ko -> Ralbetia.api.cancelBooking(booking.id, { _, _ -> ok(Unit) }, ko) }
        call<String> { ok, ko -> Ralbetia.api.commentCancelledBooking(booking.id, reasons[0], "No longer needed", ok, ko) }
        assertEquals(listOf(booking.id), call<List<PBooking>> { ok, ko -> Ralbetia.api.getCancelledBookings(0, ok, ko) }.map { it.id })
        assertTrue(call<List<PBooking>> { ok, ko -> Ralbetia.api.getNextBookings(0, ok, ko) }.isEmpty())

        // Validating again on the same search request with an unknown proposal id fails with code
        // 401 and the server's message.
        val failure = runCatching { call<PBooking> { ok, ko -> Ralbetia.api.validateBooking(request.id, 12345, SimplePaymentParams.free, null, { b, _ -> ok(b) }, ko) } }
        assertEquals("401 This proposal is no longer available.", failure.exceptionOrNull()!!.message)
    }

    /**
     * Switching to a second backend sends the next call there. That server keeps its own sessions,
     * so the token from the first one is refused with code 102.
     */
    @Test
    fun switchingServerSendsTheNextCallsThere() {
        signIn("lea.petit@example.org", "customer-pass")
        val other = BackendServer.start(0)
        // try/finally stops the second server even when the assertion fails, as tearDown only
        // stops backend.
        try {
            PServerManager(Ralbetia).switch(other.url())
            // The other server does not know this session.
            val failure = runCatching { call<ArrayList<PNode>> { ok, ko -> Ralbetia.api.searchNodes("x", success = ok, failure = ko) } }
            assertEquals("102 Invalid token.", failure.exceptionOrNull()!!.message)
        } finally {
            other.stop()
        }
    }

    /** Signs Lea in and books the second proposal between Town Hall and Station tomorrow. */
    private fun bookedRide(): Pair<PBooking, PBooking> {
        // Books one seat from node 101 to node 104 with an arrival time restriction, paid on
        // board, and returns the search request and the booking.
        signIn("lea.petit@example.org", "customer-pass")
        var proposals: List<PProposition> = emptyList()
        val request = call<PBooking> { ok, ko ->
            Ralbetia.api.getRides(null, 1, Date(System.currentTimeMillis() + 86_400_000L), TimeRestrictionType.ARRIVAL,
                departureNodeId = 101, destinationNodeId = 104, success = { info, rides, _ -> proposals = rides; ok(info) }, failure = ko)
        }
        val booking = call<PBooking> { ok, ko -> Ralbetia.api.validateBooking(request.id, proposals[1].id, SimplePaymentParams.onboard, null, { b, _ -> ok(b) }, ko) }
        return request to booking
    }

    /**
     * The search service reaches PARAMETERS_SET from departure, destination and date alone.
     * Setting a delegate afterwards makes the next searchRequest fail with the code 3333 the test
     * expects. No idling happens, so that failure must be synchronous.
     */
    @Test
    fun aNewScreenOnTheSearchServiceStartsTheSearchOver() {
        val service = Ralbetia.bookingSearchService
        service.setDeparture(50.43, 7.02)
        service.setDestination(50.45, 7.06)
        service.setDate(Date())
        assertEquals(io.ralbetia.services.PBookingSearchService.State.PARAMETERS_SET, service.state)
        service.set(object : io.ralbetia.services.PBookingSearchServiceDelegate {
            override fun didUpdate(state: io.ralbetia.services.PBookingSearchService.State) {}
        })
        var refused: Int? = null
        service.searchRequest({ }, { _, code -> refused = code })
        assertEquals(3333, refused)
    }

    /**
     * Reads a search back by request and proposal id and runs a multi-stop search from a free
     * address. It then runs a multi-date search and books both dates free in one call.
     */
    @Test
    fun aSearchIsReadBackMultistopAndMultidateSearchesAndFreeMultidateBookings() {
        val (request, _) = bookedRide()
        var chosen: PProposition? = null
        // The proposal id passed is ten times the request id plus two, so request 7 would give 72.
        // The standard proposal handed back must carry the same id.
        call<Any> { ok, ko -> Ralbetia.api.searchRequest(request.id, request.id * 10 + 2, { _, standard, _, _ -> chosen = standard; ok(Unit) }, ko) }
        assertEquals(request.id * 10 + 2, chosen!!.id)

        var multinode: List<PProposition> = emptyList()
        // A position built from JSON holding only an address serves as the departure, with node
        // 103 as destination.
        val town = io.ralbetia.models.backend.PPosition(org.json.JSONObject("{\"address\":\"2 Market Square, North Valley\"}"))
        call<Any> { ok, ko ->
            Ralbetia.api.getRidesMultinode(io.ralbetia.services.RequestType.DATE, 1, null, Date(System.currentTimeMillis() + 86_400_000L),
                TimeRestrictionType.DEPARTURE, departurePosition = town, destinationNodeId = 103, success = { _, _, list, _ -> multinode = list; ok(Unit) }, failure = ko)
        }
        assertEquals("Town Hall", multinode[0].pickupNode.name)

        val day = 86_400_000L
        val dates = listOf(Date(System.currentTimeMillis() + 2 * day), Date(System.currentTimeMillis() + 3 * day))
        var results: HashMap<Date, Any>? = null
        // This call has no failure callback and goes through no call wrapper, so the test idles on
        // its own until the map arrives.
        Ralbetia.api.getRidesForMultidate(dates, 1, TimeRestrictionType.DEPARTURE, departureNodeId = 101, destinationNodeId = 102) { results = it }
        TestHttpServer.idleUntil { results != null }
        // The result map is keyed by the same Date objects that were sent, one entry per date.
        assertEquals(dates.toSet(), results!!.keys)

        // Both dates booked free at once, each on its first proposal.
        val choices = HashMap<io.ralbetia.models.backend.PCustomerBooking, PProposition>()
        for (date in dates) {
            // Each value is a two-element list: the search request as a PBooking, then its list of
            // proposals.
            @Suppress("UNCHECKED_CAST") val found = results!![date] as ArrayList<Any?>
            val search = found[0] as PBooking
            choices[io.ralbetia.models.backend.PCustomerBooking().apply { id = search.id }] = (found[1] as List<PProposition>)[0]
        }
        var booked: HashMap<Date, Any>? = null
        Ralbetia.api.validateBookingFreeForMultidate(choices, null) { booked = it }
        TestHttpServer.idleUntil { booked != null }
        assertEquals(2, booked!!.size)
        // drop(1) skips the booking made by bookedRide. That leaves exactly the two multi-date
        // bookings, both with payment mode ZERO.
        assertEquals(listOf("ZERO", "ZERO"), backend.state.getAsJsonArray("customer_bookings").drop(1).map { it.asJsonObject.getAsJsonObject("payment").get("mode").asString })
    }

    /**
     * Covers ride history, the polled ride info service, rating, seat change and the two-step date
     * change of a booked ride.
     */
    @Test
    fun bookingsHistoryInfoRatingSeatsAndDateChange() {
        val (_, booking) = bookedRide()
        assertEquals(listOf(booking.id), call<ArrayList<io.ralbetia.models.backend.PRideHistory>> { ok, ko -> Ralbetia.api.getRidesHistory(3, 0, ok, ko) }.map { it.id })

        var updates = 0
        // The service holds its delegate weakly: the screen stays reachable while it listens.
        val screen = object : io.ralbetia.services.PRideInfoServiceDelegate {
            override fun didUpdateRideInfo() { updates++ }
            override fun didFailedUpdate(error: String, code: Int) {}
        }
        Ralbetia.rideInfoService.start(screen, booking)
        // The first update comes from starting the service, before any looper time is advanced.
        TestHttpServer.idleUntil { updates == 1 }
        assertEquals(30, Ralbetia.rideInfoService.ride.currentInfo.refreshFrequency)
        // The next poll comes at the server's frequency.
        TestHttpServer.idleUntil {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            updates == 2
        }
        // Stopped before the count is checked, so no third poll can land, and the fence keeps
        // screen reachable until after stop.
        Ralbetia.rideInfoService.stop()
        java.lang.ref.Reference.reachabilityFence(screen)
        assertEquals(2, updates)
        assertEquals(booking.id, call<io.ralbetia.models.backend.PCurrentBookingInfo> { ok, ko -> Ralbetia.api.getBookingLastUpdate(booking.id, ok, ko) }.id)

        // The success callback's second argument tells whether to ask for an app rating; it is
        // expected true here.
        assertTrue(call<Boolean> { ok, ko -> Ralbetia.api.ratePastBooking(booking.id, 3, 5, "Fine", { _, rateApp -> ok(rateApp) }, ko) })
        assertEquals(3, call<PBooking> { ok, ko -> Ralbetia.api.changePassengerSeats(booking.id, 3, ok, ko) }.requestedSeats)

        var proposals: List<PProposition> = emptyList()
        val changed = call<PBooking> { ok, ko ->
            Ralbetia.api.changeBookingSearch(booking.id, Date(System.currentTimeMillis() + 2 * 86_400_000L), TimeRestrictionType.DEPARTURE,
                { b, list -> proposals = list; ok(b) }, ko)
        }
        // The date-change callback gives the booking and new proposals but not the new search
        // request, so its id is read from the last search request the backend stored.
        val newRequest = backend.state.getAsJsonArray("search_requests").last().asJsonObject.get("id").asInt
        val moved = call<PBooking> { ok, ko -> Ralbetia.api.changeBookingValidate(newRequest, changed.id, proposals[0].id, ok, ko) }
        // Validating the change moves the booking to the chosen proposal's pickup time.
        assertEquals(proposals[0].pickupTime, moved.pickupTime)
    }

    /**
     * Sets a home favourite from a searched node and receives marketing events through a delegate.
     * It then casts a bus-line vote and checks that the backend stored it.
     */
    @Test
    fun favouritesMarketingEventsAndVotes() {
        signIn("lea.petit@example.org", "customer-pass")
        val station = call<ArrayList<PNode>> { ok, ko -> Ralbetia.api.searchNodes("station", success = ok, failure = ko) }[0]
        // The node's position is set as home, with null for the second place.
        call<Any> { ok, ko -> Ralbetia.api.setFavorite(station.position, null, { _, _ -> ok(Unit) }, ko) }
        assertEquals("3 Station Avenue, North Valley", call<io.ralbetia.models.backend.PFavorites> { ok, ko -> Ralbetia.api.getFavorite(ok, ko) }.home.address)

        var events: List<io.ralbetia.models.backend.PMarketingEvent>? = null
        // The service holds its delegate weakly, as a screen that listens while it lives.
        val screen = object : io.ralbetia.services.PMarketingEventServiceDelegate {
            // Forwards to received, which writes the captured events variable.
            override fun onMarketingEventReceived(events: ArrayList<io.ralbetia.models.backend.PMarketingEvent>) { received(events) }
            override fun onMarketingEventFailure(error: String) {}
            fun received(list: ArrayList<io.ralbetia.models.backend.PMarketingEvent>) { events = list }
        }
        Ralbetia.marketingEventService.set(screen)
        TestHttpServer.idleUntil { events != null }
        assertEquals(listOf("New line"), events!!.map { it.shortTitle })
        // Using screen after the wait keeps the delegate object alive up to this point.
        assertTrue(screen.toString().isNotEmpty())

        call<String> { ok, ko -> Ralbetia.api.voteForBusLines("1 Depot Road", "5 Lake Lane", ok, ko) }
        assertEquals("5 Lake Lane", backend.state.getAsJsonArray("votes")[0].asJsonObject.get("destination_address").asString)
    }

    /** What the old callback heard: the response, the multi-date results, or the code and message of the failure. */
    private class OldCallback : com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest.MultiDateRestClientCallback() {
        /**
         * Holds whichever callback answered last: the response object or the multi-date map. A
         * failure is stored as code-then-message text such as "WRONG_ARGUMENTS Unknown booking
         * 77.", and an authentication failure as the JSONError itself.
         */
        var heard: Any? = null
        override fun done(results: HashMap<Date, Any>) { heard = results }
        override fun onSuccess(response: org.json.JSONObject, popup: com.telvetec.ralbetia.sdk.http.json.model.JSONPopup?) { heard = response }
        override fun onFailed(code: com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode?, message: String?, error: com.telvetec.ralbetia.sdk.http.json.model.error.JSONError?) { heard = "$code $message" }
        override fun onAuthenticationFailed(error: com.telvetec.ralbetia.sdk.http.json.model.error.JSONError?) { heard = error }
    }

    /**
     * The Java bridge counterpart of call. It waits on heard, and the !! throws if nothing
     * answered within the wait instead of returning null.
     */
    private fun hear(call: (OldCallback) -> Unit): Any {
        val callback = OldCallback()
        call(callback)
        TestHttpServer.idleUntil { callback.heard != null }
        return callback.heard!!
    }

    @Test
    fun theJavaBridgesHandResultsAndFailuresToTheOldCallback() {
        // The wrong password comes back through onFailed as the enum name followed by the server
        // message.
        val refused = hear { io.ralbetia.api.RalbetiaApiForJava.requestToken("lea.petit@example.org", "nope", PServerParameters.UserSettings.LoginType.EMAIL, it) }
        assertEquals("WRONG_ARGUMENTS Wrong e-mail or password.", refused.toString())
        val token = hear { io.ralbetia.api.RalbetiaApiForJava.requestToken("lea.petit@example.org", "customer-pass", PServerParameters.UserSettings.LoginType.EMAIL, it) }
        // The bridge returns the raw response, so the token is taken out and stored in the SDK for
        // the next bridge calls.
        Ralbetia.token = (token as org.json.JSONObject).getString("token")
        assertTrue(hear { io.ralbetia.api.FetchNextBookings().invoke(it) } is org.json.JSONObject)
        assertEquals("WRONG_ARGUMENTS Unknown booking 77.", hear { io.ralbetia.api.CancelBooking().invoke(77, it) }.toString())
        // An unknown token goes to onAuthenticationFailed, which stores the JSONError itself
        // rather than text.
        Ralbetia.token = "expired"
        val expired = hear { io.ralbetia.api.FetchNextBookings().invoke(it) } as com.telvetec.ralbetia.sdk.http.json.model.error.JSONError
        assertEquals(com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode.AUTH_ERROR_INVALID_TOKEN, expired.jsonErrorDetail.code)
    }

    /** The stand-in on a seed of its own: other territories, three seats a bus, an event that has ended. */
    @Test
    fun theStandInAnswersFromTheRequestAndItsSeed() {
        // Reads the default seed file, edits it in memory and restarts the backend on it.
        val seed = com.google.gson.JsonParser.parseString(java.io.File(BackendServer.DEFAULT_SEED).readText()).asJsonObject
        val coast = seed.getAsJsonObject("parameters").getAsJsonArray("locals")[0].asJsonObject
        coast.addProperty("territory_key", "coast")
        // Caps seats per bus at 3 for the first local territory, which the seat change at the end
        // runs into.
        coast.getAsJsonObject("booking").addProperty("max_seats_in_bus", 3)
        seed.getAsJsonArray("customers").forEach { it.asJsonObject.addProperty("current_territory", "coast") }
        val events = seed.getAsJsonArray("marketing_events")
        // A copy of the first event with an end date in the past, so getMarketingEvents below must
        // leave it out.
        events.add(events[0].deepCopy().asJsonObject.apply { addProperty("short_title", "Ended"); addProperty("end_date", "2020-01-01T00:00:00+0100") })
        // The edited seed goes to a temporary file that is removed when the JVM exits.
        val file = java.io.File.createTempFile("seed", ".json").apply { writeText(seed.toString()); deleteOnExit() }
        // The first backend is stopped here because the field is replaced and tearDown only stops
        // the new one.
        backend.stop()
        backend = BackendServer(0, file.toPath()).apply { startServing() }
        Ralbetia.serverUrl = backend.url()

        // A quick sign-up comes first. signup then returns the token, which is stored in the SDK
        // for the following calls.
        call<String> { ok, ko -> Ralbetia.api.quickSignUp("Max", ok, ko) }
        Ralbetia.token = call<String> { ok, ko -> Ralbetia.api.signup("Max", "Roy", "max.roy@example.org", "+33622222222", true, "pass", "pass", ok, ko) }
        // The new profile's territory key is expected to be coast, the key the edited seed uses.
        assertEquals("coast", call<io.ralbetia.models.backend.PCustomer> { ok, ko -> Ralbetia.api.getCustomerProfile({ _, user, _ -> ok(user) }, ko) }.territoryKey)
        // Only optInMarket is passed, and the backend record shows it turned off.
        call<Any> { ok, ko -> Ralbetia.api.updateCustomerProfile(optInMarket = false, success = ok, failure = ko) }
        assertFalse(backend.person("customers", "max.roy@example.org")!!.get("opt_in_market").asBoolean)
        assertEquals(listOf("New line"), call<List<io.ralbetia.models.backend.PMarketingEvent>> { ok, ko -> Ralbetia.api.getMarketingEvents(ok, ko) }.map { it.shortTitle })

        // Two rides booked: on board with a promo code, then with credits.
        fun book(payment: io.ralbetia.models.frontend.payment.PaymentParams, promoCode: String?): PBooking {
            var proposals: List<PProposition> = emptyList()
            val request = call<PBooking> { ok, ko ->
                Ralbetia.api.getRides(null, 1, Date(System.currentTimeMillis() + 86_400_000L), TimeRestrictionType.DEPARTURE,
                    departureNodeId = 101, destinationNodeId = 104, success = { info, rides, _ -> proposals = rides; ok(info) }, failure = ko)
            }
            return call { ok, ko -> Ralbetia.api.validateBooking(request.id, proposals[0].id, payment, promoCode, { b, _ -> ok(b) }, ko) }
        }
        val onboard = book(SimplePaymentParams.onboard, "WELCOME")
        // Booked on board with the WELCOME code, the payment records mode, code and an amount of
        // 0.5.
        assertEquals(listOf("ONBOARD", "WELCOME", "0.5"), onboard.payment.run { listOf(mode.name, promoCode.name, amount.toString()) })
        call<Any> { ok, ko -> Ralbetia.api.purchaseCredits(10f, 9f, SimplePaymentParams.onboard, { w, _ -> ok(w) }, ko) }
        assertEquals("CREDIT", book(SimplePaymentParams.credit, null).payment.mode.name)
        // Ten credits were bought and one credit booking made, so a balance of 8.0 means that
        // booking cost 2 credits.
        assertEquals(8.0, call<Double> { ok, ko -> Ralbetia.api.getCreditBalance(ok, ko) }, 0.0)
        assertEquals(1, call<List<PBooking>> { ok, ko -> Ralbetia.api.getNextBookings(1, ok, ko) }.size)

        // Three seats is the edited seed's maximum and gives an amount of 6. Four seats is refused
        // with the allowed range in the message.
        assertEquals(6f, call<PBooking> { ok, ko -> Ralbetia.api.changePassengerSeats(onboard.id, 3, ok, ko) }.payment.amount)
        val refused = runCatching { call<PBooking> { ok, ko -> Ralbetia.api.changePassengerSeats(onboard.id, 4, ok, ko) } }
        assertEquals("401 A booking takes 1 to 3 seats.", refused.exceptionOrNull()!!.message)
    }

    /**
     * Calls the Java bridges after a booking and reads their raw JSON answers. It covers profile,
     * next bookings, events, credit packs, favourites, a date change, both offer searches and a
     * free multi-date booking.
     */
    @Test
    fun theJavaBridgesHandTheServersAnswers() {
        val (_, booking) = bookedRide()
        val java = io.ralbetia.api.RalbetiaApiForJava
        fun heard(call: (OldCallback) -> Unit) = hear(call) as org.json.JSONObject
        assertEquals("lea.petit@example.org", heard { java.getUserProfile(null, it) }.getString("email"))
        assertEquals(booking.id, heard { io.ralbetia.api.FetchNextBookings().invoke(it) }.getJSONArray("reservations").getJSONObject(0).getInt("id"))
        assertEquals("New line", heard { java.getMarketingEvents(it) }.getJSONArray("events").getJSONObject(0).getString("short_title"))
        // Each pack pairs the same two numbers that purchaseCredits receives in the other tests,
        // such as 10 and 9.
        assertEquals("[[10,9],[25,20]]", heard { java.getPurchaseCreditConditions(it) }.getJSONArray("credit_matrix").toString())

        // With no query, searchNodes lists every node, from which 101 and 104 are picked.
        val nodes = call<ArrayList<PNode>> { ok, ko -> Ralbetia.api.searchNodes(success = ok, failure = ko) }
        // The Java bridges take JSONPosition, so each node position's JSON is copied through its
        // string form.
        val (depot, lake) = listOf(nodes.first { it.id == 101 }, nodes.first { it.id == 104 })
            .map { com.telvetec.ralbetia.sdk.http.json.model.JSONPosition(org.json.JSONObject(it.position.json.toString())) }
        heard { io.ralbetia.api.SetFavoriteRequest(it).invoke(depot, lake) }
        val favourite = heard { io.ralbetia.api.GetFavoriteRequest.invoke(it) }.getJSONObject("favorite")
        // The bridge's two positions come back as home and office, in that order.
        assertEquals(listOf(depot.address, lake.address), listOf("home", "office").map { favourite.getJSONObject(it).getString("address") })

        val tomorrow = Date(System.currentTimeMillis() + 86_400_000L)
        val changed = heard { java.changeBookingSearch(com.telvetec.ralbetia.sdk.http.json.model.JSONReservation(booking.json), tomorrow, true, it) }
        assertEquals(3, changed.getJSONArray("proposed_datetimes").length())
        // Both offer-search bridges take the same arguments and must return the same pickup node,
        // dropoff node and seat count.
        for (search in listOf(io.ralbetia.api.SearchOffersFunction, io.ralbetia.api.SearchOffersAltFunction)) {
            val offers = heard { search("date", 101, depot, 104, lake, tomorrow, 2, false, it) }.getJSONObject("reservation_info")
            assertEquals(listOf(101, 104, 2), listOf("pickup_node", "dropoff_node").map { offers.getJSONObject(it).getInt("id") } + offers.getInt("requested_seats"))
        }

        val dates = listOf(Date(System.currentTimeMillis() + 2 * 86_400_000L), Date(System.currentTimeMillis() + 3 * 86_400_000L))
        val found = hear { io.ralbetia.api.MultiDateSearchFunction(depot, lake, dates, 1, false, it) } as HashMap<*, *>
        val choices = HashMap<com.telvetec.ralbetia.sdk.http.json.model.JSONReservationInfo, com.telvetec.ralbetia.sdk.http.json.model.JSONProposedDatetime>()
        for (date in dates) {
            @Suppress("UNCHECKED_CAST") val result = found[date] as ArrayList<Any?>
            choices[com.telvetec.ralbetia.sdk.http.json.model.JSONReservationInfo((result[0] as PBooking).json)] =
                com.telvetec.ralbetia.sdk.http.json.model.JSONProposedDatetime((result[1] as List<PProposition>)[0].json)
        }
        // The free multi-date bridge maps each choice to a flag, and both are expected true.
        assertEquals(listOf(true, true), (hear { java.validateMultiBookingsFree(choices, null, it) } as HashMap<*, *>).values.toList())
    }

    /**
     * Checks the credit balance, the packs and a purchase, a refused price, and a promo code price
     * on a proposal.
     */
    @Test
    fun creditsArePurchasedAndAPromoCodeReducesAProposal() {
        val (request, _) = bookedRide()
        assertEquals(0.0, call<Double> { ok, ko -> Ralbetia.api.getCreditBalance(ok, ko) }, 0.0)
        val packs = call<List<IntArray>> { ok, ko -> Ralbetia.api.getCreditPurchaseConditions({ matrix, _ -> ok(matrix) }, ko) }
        assertEquals(listOf(10, 9), packs[0].toList())
        val wallet = call<io.ralbetia.models.backend.PWallet> { ok, ko -> Ralbetia.api.purchaseCredits(10f, 9f, SimplePaymentParams.onboard, { w, _ -> ok(w) }, ko) }
        assertEquals(10.0, wallet.creditBalance, 0.0)
        // Paying 1 for a 10-credit pack is refused because no such pack is listed.
        val refused = runCatching { call<Any> { ok, ko -> Ralbetia.api.purchaseCredits(10f, 1f, SimplePaymentParams.onboard, { w, _ -> ok(w) }, ko) } }
        assertEquals("401 This pack of credits is not sold.", refused.exceptionOrNull()!!.message)

        // The proposal id is ten times the request id, and WELCOME brings its price to 0.5.
        val reduced = call<Float> { ok, ko -> Ralbetia.api.checkPromoCode("WELCOME", request.id, request.id * 10, { price, _ -> ok(price) }, ko) }
        assertEquals(0.5f, reduced)
    }

    /**
     * Uses the three card APIs against one backend. The card saved through stripeAPI shows in
     * paylineAPI's list, a default set through one API shows through the other, and deletions
     * through either empty the list.
     */
    @Test
    fun cardsAreKeptThroughStripePaylineAndPayzone() {
        signIn("lea.petit@example.org", "customer-pass")
        // 900 is the amount passed to the payment intent; the test only checks the intent id's
        // prefix.
        assertTrue(call<String> { ok, ko -> Ralbetia.stripeAPI.createPaymentIntent(900, success = ok, failure = ko) }.startsWith("pi_"))
        call<String> { ok, ko -> Ralbetia.stripeAPI.createSetupIntent(ok, ko) }
        call<Any?> { ok, ko -> Ralbetia.stripeAPI.confirmSetupIntent("seti_1", { ok(it) }, ko) }
        val stripeCards = call<List<io.ralbetia.models.backend.PCreditCard>> { ok, ko -> Ralbetia.stripeAPI.getPaymentMethods(ok, ko) }
        assertEquals("**** 4242", call<io.ralbetia.models.backend.PCreditCard> { ok, ko -> Ralbetia.stripeAPI.paymentMethod(stripeCards[0].id, ok, ko) }.number)

        call<String> { ok, ko -> Ralbetia.paylineAPI.addCreditCard("5555666677778888", "01/29", "123", "Work", ok, ko) }
        val cards = call<List<io.ralbetia.models.backend.PCreditCard>> { ok, ko -> Ralbetia.paylineAPI.getPaymentMethods(ok, ko) }
        assertEquals(listOf("**** 4242", "**** 8888"), cards.map { it.number })
        call<String> { ok, ko -> Ralbetia.paylineAPI.setDefaultMethod(cards[1].id, ok, ko) }
        assertTrue(call<List<io.ralbetia.models.backend.PCreditCard>> { ok, ko -> Ralbetia.stripeAPI.getPaymentMethods(ok, ko) }[1].isDefault)
        call<Any?> { ok, ko -> Ralbetia.stripeAPI.deletePaymentMethod(cards[0].id, { ok(it) }, ko) }
        call<String> { ok, ko -> Ralbetia.paylineAPI.deletePaymentMethod(cards[1].id, ok, ko) }
        assertTrue(call<List<io.ralbetia.models.backend.PCreditCard>> { ok, ko -> Ralbetia.paylineAPI.getPaymentMethods(ok, ko) }.isEmpty())

        val page = call<String> { ok, ko -> Ralbetia.payzoneAPI.initializePayment(9f, { url, _ -> ok(url) }, ko) }
        assertTrue(page.startsWith(backend.url() + "/payzone/pay?token="))
    }

    /**
     * Points the Google API root at the backend, so places autocomplete, place coordinates and
     * walking directions are all answered locally.
     */
    @Test
    fun googlesPlacesAndWalkingDirectionsComeFromTheSettingsAddress() {
        val google = Ralbetia.googleAPI
        google.GOOGLE_API_ROOT_PATH = backend.url() + "/maps/api/"
        google.init("test-key")
        google.setCountry("fr")
        // These failure callbacks give only a message, so ko adapts them with a code of -1.
        val places = call<ArrayList<io.ralbetia.models.backend.PPosition>> { ok, ko -> google.performAutocomplete("station", ok) { ko(it, -1) } }
        assertEquals("3 Station Avenue, North Valley", places[0].address)
        val at = call<Pair<Double, Double>> { ok, ko -> google.performPlaceCoordinate(places[0].googlePlaceId!!, { lat, lng -> ok(lat to lng) }) { ko(it, -1) } }
        assertEquals(50.45 to 7.06, at)

        var calls = 0
        val walk = call<List<com.google.android.gms.maps.model.LatLng>> { ok, ko ->
            google.performWalkDirections(com.google.android.gms.maps.model.LatLng(50.43, 7.02), com.google.android.gms.maps.model.LatLng(50.45, 7.06),
                { calls++; ok(it) }) { ko(it, -1) }
        }
        // The directions success callback must run exactly once. The path starts at the origin
        // latitude and ends at the destination longitude.
        assertEquals(1, calls)
        assertEquals(50.43, walk.first().latitude, 1e-5)
        assertEquals(7.06, walk.last().longitude, 1e-5)
    }

    /** The card provider that an app hands the wallet tool: here, the operator's Payline cards. */
    private class PaylineCards : io.ralbetia.interfaces.PaymentProvider {
        /**
         * getCards is the member that reaches the backend, adapting paylineAPI's list to the
         * MutableList the interface expects.
         */
        override var paymentInformationStringId = 0
        override fun getCards(success: (MutableList<io.ralbetia.models.backend.PCreditCard>) -> Unit, failure: (String, Int) -> Unit) =
            Ralbetia.paylineAPI.getPaymentMethods({ success(it.toMutableList()) }, failure)
        override fun add(card: io.ralbetia.models.frontend.payment.PaymentCard, success: (String) -> Unit, failure: (String, Int) -> Unit) = TODO()
        override fun deleteCard(id: Int, success: (String) -> Unit, failure: (String, String) -> Unit) = TODO()
        override fun setDefaultCard(id: Int, success: (String) -> Unit, failure: (String, String) -> Unit) = TODO()
        override fun pay(amount: Int, card: io.ralbetia.models.frontend.payment.PaymentCard, isToSave: Boolean, success: (io.ralbetia.models.frontend.payment.PaymentParams) -> Unit, failure: (String, String) -> Unit) = TODO()
        override fun pay(amount: Int, cardId: Int, success: (io.ralbetia.models.frontend.payment.PaymentParams) -> Unit, failure: (String, String) -> Unit) = TODO()
        override fun writeToParcel(dest: android.os.Parcel, flags: Int) {}
        override fun describeContents() = 0
    }

    /**
     * The wallet combines the credit balance after a 25-credit purchase with the default card,
     * which here is the card just added.
     */
    @Test
    fun theWalletToolJoinsTheCreditBalanceAndTheDefaultCard() {
        signIn("lea.petit@example.org", "customer-pass")
        call<Any> { ok, ko -> Ralbetia.api.purchaseCredits(25f, 20f, SimplePaymentParams.onboard, { w, _ -> ok(w) }, ko) }
        call<String> { ok, ko -> Ralbetia.paylineAPI.addCreditCard("5555666677778888", "01/29", "123", "Work", ok, ko) }
        val wallet = call<io.ralbetia.models.backend.PWallet> { ok, ko -> Ralbetia.walletTool.getCustomerWallet(PaylineCards(), ok, ko) }
        assertEquals(25.0, wallet.creditBalance, 0.0)
        assertEquals("**** 8888", wallet.defaultCreditCard!!.number)
    }

    @Test
    fun theSetUpFromAParametersObjectGivesItsServerAndTerritoryAndTheSignedInToken() {
        // logIn only returns the token. It is kept here and set after the new initialization,
        // whose parameters carry a null token.
        val token = call<String> { ok, ko -> Ralbetia.api.logIn(PServerParameters.UserSettings.LoginType.EMAIL, "lea.petit@example.org", "customer-pass", ok, ko) }
        // The current API is saved so the finally block can put it back.
        val previous = Ralbetia.api
        try {
            Ralbetia.initWith(RuntimeEnvironment.getApplication(), object : io.ralbetia.api.RalbetiaGeneralParameters {
                override var serverUrl = backend.url()
                override var appVersion = "4.2"
                override var serverTerritory: String? = "south"
                override var userType = RalbetiaUserType.CUSTOMER
                override var token: String? = null
            })
            // Signing in stores the token in the SDK, as the login service does; the calls must use it.
            Ralbetia.token = token
            val nodes = call<ArrayList<PNode>> { ok, ko -> Ralbetia.api.searchNodes("hospital", success = ok, failure = ko) }
            assertEquals(listOf("Hospital"), nodes.map { it.name })
            // The backend saw the south territory given by the parameters object on this call.
            assertEquals("south", backend.lastTerritory)
        } finally {
            // The SDK's services keep the API of the app's first set-up.
            Ralbetia.api = previous
        }
    }

    @Test
    fun theSignedInTokenIsRestoredWhenTheAppStartsAgain() {
        // A dedicated preferences file, shared by both login services, serves as the storage kept
        // across app starts.
        val storage = RuntimeEnvironment.getApplication().getSharedPreferences("restart", Context.MODE_PRIVATE)
        val firstRun = io.ralbetia.services.PLoginService(storage, Ralbetia, Ralbetia, ParametersManager, RalbetiaUserType.CUSTOMER, Ralbetia.api)
        call<Any?> { ok, ko -> firstRun.signIn("lea.petit@example.org", "customer-pass", { ok(it) }, ko) }
        val token = Ralbetia.token
        // Cleared so the second service can only get the token from storage.
        Ralbetia.token = null
        val nextRun = io.ralbetia.services.PLoginService(storage, Ralbetia, Ralbetia, ParametersManager, RalbetiaUserType.CUSTOMER, Ralbetia.api)
        // No idling happens before these checks, so constructing the service restores the token
        // synchronously.
        assertTrue(nextRun.isLogged())
        assertEquals(token, Ralbetia.token)
    }
}
