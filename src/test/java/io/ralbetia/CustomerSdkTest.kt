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

    private lateinit var backend: BackendServer

    /** What a caller keeps for the parameters manager: here, in memory. */
    private class Storage : ParametersDelegate {
        override var parameters = PServerParameters()
        override var currentTerritoryParameters = PTerritoryParameters()
        override fun saveParameters(param: PServerParameters) { parameters = param }
        override fun saveCurrentTerritoryParameters(param: PTerritoryParameters) { currentTerritoryParameters = param }
    }

    @Before
    fun setUp() {
        backend = BackendServer.start(0)
        val context = RuntimeEnvironment.getApplication()
        Ralbetia.initWith(context, RalbetiaUserType.CUSTOMER, backend.url(),
            context.getSharedPreferences("customer", Context.MODE_PRIVATE), "3.1")
        Ralbetia.token = null
        ParametersManager.init(Storage())
    }

    @After
    fun tearDown() = backend.stop()

    private fun <T> call(block: ((T) -> Unit, (String, Int) -> Unit) -> Unit): T {
        var result: Any? = null
        block({ result = it ?: Unit }, { message, code -> result = AssertionError("$code $message") })
        TestHttpServer.idleUntil { result != null }
        if (result is AssertionError) throw result as AssertionError
        @Suppress("UNCHECKED_CAST") return result as T
    }

    private fun signIn(email: String, password: String) =
        call<Any?> { ok, ko -> Ralbetia.loginService.signIn(email, password, { ok(it) }, ko) }

    @Test
    fun signUpSignInProfileAndLogOutThroughTheLoginService() {
        var loggedIn: String? = null
        var loggedOut = false
        Ralbetia.setLoginSubscribers(object : io.ralbetia.interfaces.LoginListenerDelegate {
            override fun onUserLoggedIn(user: io.ralbetia.models.frontend.PUser) { loggedIn = user.email }
            override fun onUserLoggedOut() { loggedOut = true }
        })
        call<Any?> { ok, ko -> Ralbetia.loginService.signUp("max@example.org", "pw1", "pw1", "Max", "Roy", "+33622223333", false, { ok(it) }, ko) }
        assertEquals("max@example.org", loggedIn)
        assertEquals("north", Ralbetia.serverTerritory)

        call<Any?> { ok, ko -> Ralbetia.loginService.updateUser(firstName = "Maxime", success = { ok(Unit) }, failure = ko) }
        assertEquals("Maxime", backend.person("customers", "max@example.org").get("first_name").asString)

        Ralbetia.loginService.logOut()
        assertTrue(loggedOut)
        assertFalse(Ralbetia.loginService.isLogged())
        signIn("max@example.org", "pw1")
        assertTrue(Ralbetia.loginService.isLogged())
        assertEquals("Maxime", (Ralbetia.user as io.ralbetia.models.backend.PCustomer).firstName)
    }

    @Test
    fun aWrongPasswordIsRefusedWithTheServersMessage() {
        val error = runCatching { signIn("lea.petit@example.org", "nope") }.exceptionOrNull()
        assertEquals("401 Wrong e-mail or password.", error!!.message)
        assertFalse(Ralbetia.loginService.isLogged())
    }

    @Test
    fun phoneCodeValidationResetEmailQuickSignUpAndDeletion() {
        signIn("lea.petit@example.org", "customer-pass")
        call<String> { ok, ko -> Ralbetia.api.getPhoneNumberValidationCode("+33655556666", ok, ko) }
        val code = backend.phoneCode("+33655556666")
        call<Any> { ok, ko -> Ralbetia.api.validatePhoneNumber("+33655556666", code, { _, _ -> ok(Unit) }, ko) }
        assertEquals("+33655556666", backend.person("customers", "lea.petit@example.org").get("phone_number").asString)

        call<String> { ok, ko -> Ralbetia.api.sendRequestResetPassword("lea.petit@example.org", ok, ko) }
        assertTrue(backend.resetToken("lea.petit@example.org") != null)

        call<String> { ok, ko -> Ralbetia.api.deleteCustomerAccount(ok, ko) }
        assertNull(backend.person("customers", "lea.petit@example.org"))

        val token = call<String> { ok, ko -> Ralbetia.api.quickSignUp("Sam", ok, ko) }
        assertTrue(token.isNotEmpty())
    }

    @Test
    fun parametersAreFetchedRestrictedToATerritoryWhichBecomesTheRequestTerritory() {
        val locals = call<ArrayList<PTerritoryParameters>> { ok, ko -> ParametersManager.fetch("south", { _, list -> ok(list) }, ko) }
        assertEquals(2, locals.size)
        assertEquals("south", ParametersManager.getCurrentTerritoryParams().territoryKey)
        assertEquals("south", Ralbetia.serverTerritory)
        val north = call<PTerritoryParameters> { ok, ko -> Ralbetia.api.getTerritoryParameters("north", ok, ko) }
        assertEquals("North Valley", north.geography.areaName)
    }

    @Test
    fun aCustomerSearchesAStopBooksARideAndCancelsIt() {
        signIn("lea.petit@example.org", "customer-pass")
        val nodes = call<ArrayList<PNode>> { ok, ko -> Ralbetia.api.searchNodes("station", success = ok, failure = ko) }
        assertEquals(listOf("Station"), nodes.map { it.name })

        val tomorrow = Date(System.currentTimeMillis() + 86_400_000L)
        var proposals: List<PProposition> = emptyList()
        val request = call<PBooking> { ok, ko ->
            Ralbetia.api.getRides(null, 2, tomorrow, TimeRestrictionType.DEPARTURE, departureNodeId = 101, destinationNodeId = nodes[0].id,
                success = { info, rides, _ -> proposals = rides; ok(info) }, failure = ko)
        }
        assertEquals(3, proposals.size)
        assertEquals(4.0, proposals[0].price, 0.0)

        val booking = call<PBooking> { ok, ko -> Ralbetia.api.validateBooking(request.id, proposals[1].id, SimplePaymentParams.free, null, { b, _ -> ok(b) }, ko) }
        val next = call<List<PBooking>> { ok, ko -> Ralbetia.api.getNextBookings(0, ok, ko) }
        assertEquals(listOf(booking.id), next.map { it.id })

        val reasons = call<List<String>> { ok, ko -> Ralbetia.api.getCancellationReasons(ok, ko) }
        call<Any> { ok, ko -> Ralbetia.api.cancelBooking(booking.id, { _, _ -> ok(Unit) }, ko) }
        call<String> { ok, ko -> Ralbetia.api.commentCancelledBooking(booking.id, reasons[0], "No longer needed", ok, ko) }
        assertEquals(listOf(booking.id), call<List<PBooking>> { ok, ko -> Ralbetia.api.getCancelledBookings(0, ok, ko) }.map { it.id })
        assertTrue(call<List<PBooking>> { ok, ko -> Ralbetia.api.getNextBookings(0, ok, ko) }.isEmpty())

        val failure = runCatching { call<PBooking> { ok, ko -> Ralbetia.api.validateBooking(request.id, 12345, SimplePaymentParams.free, null, { b, _ -> ok(b) }, ko) } }
        assertEquals("401 This proposal is no longer available.", failure.exceptionOrNull()!!.message)
    }

    @Test
    fun switchingServerSendsTheNextCallsThere() {
        signIn("lea.petit@example.org", "customer-pass")
        val other = BackendServer.start(0)
        try {
            PServerManager(Ralbetia).switch(other.url())
            // The other server does not know this session.
            val failure = runCatching { call<ArrayList<PNode>> { ok, ko -> Ralbetia.api.searchNodes("x", success = ok, failure = ko) } }
            assertEquals("102 Invalid token.", failure.exceptionOrNull()!!.message)
        } finally {
            other.stop()
        }
    }
}
