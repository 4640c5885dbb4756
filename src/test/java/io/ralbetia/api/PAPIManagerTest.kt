/*
 * Tests the SDK's HTTP client against a local TestHttpServer. Each test registers canned replies
 * by method and path, fires an asynchronous call with success and failure lambdas, and waits with
 * idleUntil until a callback has set a local variable. It then checks the parsed result or the
 * request the server recorded. setUp re-initialises the shared Ralbetia singleton against a fresh
 * server before every test, and tearDown stops that server. Tests that call endpoints needing a
 * login set Ralbetia.token first.
 */
package io.ralbetia.api

import android.app.Application
import android.content.Context
import com.telvetec.ralbetia.sdk.TestHttpServer
import io.ralbetia.Ralbetia
import io.ralbetia.RalbetiaUserType
import io.ralbetia.interfaces.LoginListenerDelegate
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PDriver
import io.ralbetia.models.frontend.PUser
import io.ralbetia.services.PLoginService
import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.models.backend.parameters.PTerritoryParameters
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PAPIManagerTest {

    /**
     * Recreated in every setUp, so server.requests[0] is always the first request made by the
     * running test.
     */
    private lateinit var server: TestHttpServer

    @Before
    fun setUp() {
        server = TestHttpServer()
        val context = RuntimeEnvironment.getApplication()
        // The base URL points at the local server, and the customer user type and "2.0" version
        // come back in the query string that is checked at the end of logInGivesTheToken.
        Ralbetia.initWith(context, RalbetiaUserType.CUSTOMER, server.url(),
            context.getSharedPreferences("ralbetia-test", Context.MODE_PRIVATE), "2.0")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun logInGivesTheToken() {
        // Answers 200 only when the JSON body carries the email field, so the token arrives only
        // if an EMAIL login sends the address under "email"; any other body gets a 400.
        server.on("POST", "signin") { request ->
            TestHttpServer.Reply(if (request.body.contains("\"email\":\"eve@example.org\"")) 200 else 400, "{\"token\":\"tok-9\"}")
        }
        var token: String? = null
        // The failure lambda is a no-op, so the test can only pass through the success path that
        // sets token.
        Ralbetia.api.logIn(PServerParameters.UserSettings.LoginType.EMAIL, "eve@example.org", "pw", { token = it }, { _, _ -> })
        // The callbacks arrive asynchronously, so the assertions must wait until the predicate
        // holds.
        TestHttpServer.idleUntil { token != null }
        assertEquals("tok-9", token)
        // A prefix check, so any parameters added after user_group do not break the test.
        assert(server.requests[0].query.startsWith("app_version=android:2.0&user_group=customer"))
    }

    @Test
    fun aDriverSignedInThroughTheLoginServiceIsTheSdksUser() {
        // Two replies are needed because the sign-in token is followed by a driver profile fetch.
        server.on("POST", "signin", 200, "{\"token\":\"tok-3\"}")
        server.on("GET", "get-driver-profile", 200, "{\"user\":{\"id\":3,\"first_name\":\"Anna\",\"last_name\":\"Martin\",\"email\":\"anna@example.org\"},\"popup\":{}}")
        var loggedIn: String? = null
        // Built by hand with the DRIVER user type and its own preferences file, while the SDK
        // itself was initialised as a customer in setUp.
        val service = PLoginService(RuntimeEnvironment.getApplication().getSharedPreferences("driver", Context.MODE_PRIVATE),
            Ralbetia, Ralbetia, ParametersManager, RalbetiaUserType.DRIVER, Ralbetia.api)
        // The test waits on this subscriber rather than on signIn's empty success lambda, so it
        // passes only once a user has been handed to listeners.
        service.setSubscribers(object : LoginListenerDelegate {
            override fun onUserLoggedIn(user: PUser) { loggedIn = user.email }
            override fun onUserLoggedOut() {}
        })
        service.signIn("anna@example.org", "pw", { }, { _, _ -> })
        TestHttpServer.idleUntil { loggedIn != null }
        assertEquals("anna@example.org", loggedIn)
        // The profile's user has been stored on the SDK singleton as a PDriver, and the cast would
        // fail otherwise.
        assertEquals("Anna", (Ralbetia.user as PDriver).firstName)
    }

    @Test
    fun getParametersGivesTheRegionalAndTerritoryModels() {
        // The regional block sets a phone contact and phone-number login, and locals holds two
        // territories, the second with one tag.
        server.on("GET", "get-parameters", 200, "{\"regional\":{\"contact\":{\"contact_phone\":\"+33100000000\"},"
                + "\"user\":{\"login_type\":\"phone_number\"}},"
                + "\"locals\":[{\"territory_key\":\"west\",\"territory_tags\":[]},{\"territory_key\":\"east\",\"territory_tags\":[\"hills\"]}]}")
        var regional: PServerParameters? = null
        var locals: List<PTerritoryParameters> = emptyList()
        // The lambda parameter named server shadows the field; both results are set in the same
        // callback.
        Ralbetia.api.getParameters({ server, territories -> regional = server; locals = territories }, { _, _ -> })
        TestHttpServer.idleUntil { regional != null }
        assertEquals("+33100000000", regional!!.contact.phone)
        assertEquals(PServerParameters.UserSettings.LoginType.PHONE_NUMBER, regional!!.userSettings.loginType)
        // Territories keep the order of the JSON array.
        assertEquals(listOf("west", "east"), locals.map { it.territoryKey })
        assertEquals(listOf("hills"), locals[1].territoryTags)
    }

    @Test
    fun anAddressGoesWholeIntoTheQuery() {
        Ralbetia.token = "tok-9"
        server.on("GET", "search-nodes", 200, "{\"nodes\":[]}")
        var heard = false
        // The space, & and # must be percent-encoded, or & would split the parameter and # would
        // start a fragment. Both callbacks set heard, so the test reaches the assertion either
        // way.
        Ralbetia.api.searchNodes(originAddress = "2 rue A&B #3", success = { heard = true }, failure = { _, _ -> heard = true })
        TestHttpServer.idleUntil { heard }
        // Expects %20, %26 and %23 in the last parameter; the lambda prints the actual query if
        // the check fails.
        assert(server.requests[0].query.endsWith("&origin_address=2%20rue%20A%26B%20%233")) { server.requests[0].query }
    }

    @Test
    fun aServerErrorReachesTheFailureHandlerWithItsCodeAndMessage() {
        Ralbetia.token = "tok-9"
        // The error body nests its code and message under "detail".
        server.on("POST", "get-phone-number-validation-code", 400, "{\"detail\":{\"code\":315,\"message\":\"Code sent recently\"}}")
        var failure: Pair<String, Int>? = null
        // The failure handler receives the message first and the numeric code second.
        Ralbetia.api.getPhoneNumberValidationCode("+33600000000", { }, { message, code -> failure = message to code })
        TestHttpServer.idleUntil { failure != null }
        assertEquals("Code sent recently" to 315, failure)
        // The stored token is sent as "Token " followed by its value.
        assertEquals("Token tok-9", server.requests[0].authorization)
    }
}
