/*
 * Checks the SDK layer end to end under Robolectric. Each test starts a fresh TestHttpServer,
 * points the SDK at it and registers canned answers per route. It then fires an SDK call and waits
 * on the Result callback while the main looper is idled. Tests read the recorded requests back to
 * check headers and query, and read SharedPreferences, the Driver singleton and the
 * ParametersManager singleton to check what the SDK kept. Because those singletons outlive a test,
 * setUp resets the driver and initializes the SDK again before every test.
 */
package com.telvetec.ralbetia.sdk;

import android.app.Application;
import android.preference.PreferenceManager;

import com.telvetec.ralbetia.driver.Driver;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClient;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest;
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import com.telvetec.ralbetia.sdk.parameters.ParametersDelegate;
import com.telvetec.ralbetia.sdk.parameters.ParametersManager;
import com.telvetec.ralbetia.sdk.serversettings.ServerManager;
import com.telvetec.ralbetia.sdk.serversettings.objects.CustomServer;

import io.ralbetia.models.backend.parameters.PServerParameters;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkLayerTest {

    /**
     * Records which of the three callbacks ran as a short outcome word, with the data that
     * callback gave. Fields it did not set stay null, so a test reads code or message only after
     * the matching outcome.
     */
    static class Result extends RalbetiaRestClientCallback {
        String outcome;
        JSONObject response;
        RalbetiaRestErrorCode code;
        String message;

        @Override
        public void onSuccess(JSONObject response, JSONPopup popup) {
            outcome = "success";
            this.response = response;
        }

        @Override
        public void onFailed(RalbetiaRestErrorCode code, String message, JSONError error) {
            outcome = "failed";
            this.code = code;
            this.message = message;
        }

        @Override
        public void onAuthenticationFailed(JSONError error) {
            outcome = "auth";
            // The authentication path takes its code from the parsed error detail rather than from
            // a code argument. For a body with detail code 103 the test expects
            // AUTH_ERROR_NO_TOKEN here.
            code = error.getJSONErrorDetail().getCode();
        }

        /**
         * Waits until any callback has set outcome. If none answers within the wait, outcome is
         * still null and the caller's assertEquals fails on it instead of hanging.
         */
        Result await() {
            TestHttpServer.idleUntil(() -> outcome != null);
            return this;
        }
    }

    private TestHttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A new server per test gets a new free port, so routes and recorded requests never carry
        // over between tests.
        server = new TestHttpServer();
        app = RuntimeEnvironment.getApplication();
        // Reset before the SDK is initialized against this test's server, since the sign-in test
        // reads the Driver singleton back.
        Driver.resetInstance();
        // The territory passed here is what the sign-in test later finds as territory=north in the
        // profile request's query.
        RalbetiaSDK.initialize(app, User.Type.DRIVER, server.url(), "north", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signInStoresTheTokenEncryptedAndTheDriverReadsItBack() {
        // The answer depends on the request body. Only a body carrying the expected password gets
        // 200 and anything else gets 400, so a wrong password would end in onFailed rather than
        // success.
        server.on("POST", "signin", request -> new TestHttpServer.Reply(
                request.body.contains("\"password\":\"secret\"") ? 200 : 400,
                "{\"token\":\"tok-42\"}"));
        server.on("GET", "get-driver-profile", 200,
                "{\"user\":{\"id\":7,\"first_name\":\"Ada\",\"last_name\":\"Byron\",\"email\":\"ada@example.org\",\"is_phone_validated\":true}}");

        Result result = new Result();
        User.signInInBackground("ada@example.org", "secret", PServerParameters.UserSettings.LoginType.EMAIL, result);
        assertEquals("success", result.await().outcome);

        String stored = PreferenceManager.getDefaultSharedPreferences(app).getString("user-token", null);
        assertNotNull(stored);
        // The stored preference must differ from the raw token, while the driver still hands back
        // the raw value.
        assertNotEquals("tok-42", stored);
        Driver driver = Driver.getCurrentUser();
        assertEquals("tok-42", driver.getToken());
        assertEquals("Ada Byron", driver.getName());

        // Index 1 because requests are listed in arrival order: the sign-in POST is recorded first
        // and the profile GET second.
        TestHttpServer.Request profile = server.requests.get(1);
        assertEquals("Token tok-42", profile.authorization);
        // The query is passed as the assertion message so a failure prints what was actually sent.
        // The prefix fixes the order of the first three parameters and the territory given in
        // setUp.
        assertTrue(profile.query, profile.query.startsWith("app_version=android:1.6.12&user_group=driver&territory=north&language="));
        assertTrue(profile.query.contains("&device_os="));
    }

    @Test
    public void errorsReachTheCallbackAsTheClientMapsThem() {
        // A bare 503 whose body has no error detail is expected to reach onFailed as
        // INTERNAL_SERVER_ERROR.
        server.on("GET", "get-current-driver-service", 503, "{}");
        Result serverError = new Result();
        RalbetiaRestClientRequest.getCurrentDriverService(serverError);
        assertEquals("failed", serverError.await().outcome);
        assertEquals(RalbetiaRestErrorCode.INTERNAL_SERVER_ERROR, serverError.code);

        // A 401 carrying detail code 103 goes to onAuthenticationFailed instead of onFailed.
        server.on("POST", "start-driver-service", 401, "{\"detail\":{\"code\":103,\"message\":\"No token\"}}");
        Result auth = new Result();
        RalbetiaRestClientRequest.startDriverService(auth);
        assertEquals("auth", auth.await().outcome);
        assertEquals(RalbetiaRestErrorCode.AUTH_ERROR_NO_TOKEN, auth.code);

        // A 400 carrying detail code 820 stays on onFailed, and the server's message text is
        // passed through unchanged.
        server.on("POST", "sync-driver-places", 400, "{\"detail\":{\"code\":820,\"message\":\"Shift over\"}}");
        Result ended = new Result();
        RalbetiaRestClientRequest.getDriverSyncDriverPlaces(ended);
        assertEquals("failed", ended.await().outcome);
        assertEquals(RalbetiaRestErrorCode.DRIVER_SHIFT_DID_END_820, ended.code);
        assertEquals("Shift over", ended.message);
    }

    @Test
    public void parametersAreParsedAndASingleTerritoryBecomesCurrent() {
        server.on("GET", "get-parameters", 200, "{\"regional\":{\"contact\":{\"contact_mail\":\"help@example.org\"},"
                + "\"user\":{\"login_type\":\"email\"},\"features\":{},\"feedback\":{},\"app_state\":\"up_to_date\"},"
                + "\"locals\":[{\"territory_key\":\"south\",\"territory_tags\":[\"coast\"],"
                + "\"geography\":{\"area_name\":\"South\",\"default_latitude\":43.1,\"default_longitude\":5.9}}]}");
        // A one-element array lets the anonymous delegate, which can only capture effectively
        // final locals, write back what the manager saves.
        JSONObject[] saved = new JSONObject[1];
        ParametersManager.INSTANCE.init(new ParametersDelegate() {
            public JSONObject getParameters() { return saved[0]; }
            public JSONObject getCurrentTerritoryParameters() { return null; }
            public void saveParameters(JSONObject json) { saved[0] = json; }
            // Territory saves are dropped, so only the general parameters are checked for being
            // saved.
            public void saveCurrentTerritoryParameters(JSONObject json) { }
        });

        Result result = new Result();
        // A null restriction keeps every listed territory. With exactly one listed, south becomes
        // current and is also copied to the REST client's server territory.
        ParametersManager.INSTANCE.fetch(null, result);
        assertEquals("success", result.await().outcome);

        assertEquals("help@example.org", ParametersManager.INSTANCE.getServerParameters().getContact().getEmail());
        assertEquals(PServerParameters.UserSettings.LoginType.EMAIL, ParametersManager.INSTANCE.getServerParameters().getUserSettings().getLoginType());
        assertEquals("south", ParametersManager.INSTANCE.getCurrentTerritoryParams().getTerritoryKey());
        assertEquals(43.1, ParametersManager.INSTANCE.getCurrentTerritoryParams().getGeography().getDefaultLat(), 0.001);
        assertEquals("south", RalbetiaRestClient.getServerTerritory());
        assertNotNull(saved[0]);

        // The list read back and handed to the setter stays whole.
        ParametersManager.INSTANCE.setTerritoryParameters(ParametersManager.INSTANCE.getTerritoryParameters());
        assertEquals(1, ParametersManager.INSTANCE.getTerritoryParameters().size());
        // A restriction to a territory the server does not list leaves none, and the caller hears back.
        Result unknown = new Result();
        ParametersManager.INSTANCE.fetch("west", unknown);
        assertEquals("success", unknown.await().outcome);
        assertTrue(ParametersManager.INSTANCE.getTerritoryParameters().isEmpty());
    }

    @Test
    public void aCustomServersTokenIsStoredWithIt() {
        // The address only serves as the key under which the token is stored; no request goes to
        // it.
        CustomServer local = new CustomServer("Local", "http://127.0.0.1:8080");
        ServerManager.INSTANCE.storeToken(local, "tok-7");
        assertEquals("tok-7", ServerManager.INSTANCE.getToken(local));
    }
}
