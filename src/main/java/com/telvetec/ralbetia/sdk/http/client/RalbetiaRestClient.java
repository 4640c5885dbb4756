/*
 * Builds API URLs from settings held in static fields plus device and locale data, sends GET and
 * POST requests through OkHttp, and turns every completed call into one call on a
 * RalbetiaRestClientCallback run on the main thread. One of the initialize methods must run before
 * any get or post, because createUrl reads the server URL, app version and user group straight
 * from the static fields. Token requests go through createRequest and createUrl, while
 * postWithBasicHTTPAuth takes its path as the full URL and sends Basic credentials instead.
 * Clients are cached by read timeout, and POST bodies are logged only after hiddenKeysBody has
 * masked them.
 */
package com.telvetec.ralbetia.sdk.http.client;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.telvetec.ralbetia.sdk.RalbetiaSDK;
import com.telvetec.ralbetia.sdk.R;
import com.telvetec.ralbetia.sdk.User;
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup;
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError;
import com.telvetec.ralbetia.sdk.utility.JSONUtils;
import com.telvetec.ralbetia.sdk.utility.SDKLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static HTTP helper. It builds API URLs with the shared query parameters, adds the auth headers,
 * and hands the parsed JSON result to a RalbetiaRestClientCallback on the main thread.
 */
public class RalbetiaRestClient {

    private static final String LOG_TAG = RalbetiaRestClient.class.getSimpleName();
    /**
     * Default client with a 15 second read timeout; every other cached client is built from it
     * with newBuilder, so it keeps this client's settings and changes only the read timeout.
     */
    private static final OkHttpClient sClient;
    private static final MediaType JSON;

    static {
        sClient = new OkHttpClient.Builder()
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .build();

        // Media type of every POST body, including the empty body sent when there are no body
        // parameters.
        JSON = MediaType.parse("application/json; charset=utf-8");
    }

    private static String sServerUrl;
    private static String sAppVersionName;
    /**
     * While null, no territory parameter is added to built URLs.
     */
    private static String sServerTerritory = null;
    /**
     * Read from the SDK's user type only when initialize runs, so a later change of user type
     * reaches URLs only after initialize is called again.
     */
    private static String sGroup;
    /**
     * Cache of clients keyed by read timeout in milliseconds; seeding it with the default under
     * 15000 means a timeout of 15000 reuses sClient instead of building a copy.
     */
    private static Map<Long, OkHttpClient> sClients = new HashMap<>();

    static {
        sClients.put((long) sClient.readTimeoutMillis(), sClient);
    }

    /**
     * Initializes the Rest client with params, including the server territory.
     */
    public static void initialize(String serverUrl, String serverTerritory, String appVersionName) {
        sServerUrl = serverUrl;
        sAppVersionName = appVersionName;
        sServerTerritory = serverTerritory;
        // The user type must already be set in the SDK here, since its server group is sent on
        // every later URL.
        sGroup = RalbetiaSDK.getUserType().getServerGroup();
    }

    /**
     * Initializes Rest client with params, without a server territory.
     */
    public static void initialize(String serverUrl, String appVersionName) {
        // Cleared so that a territory left by an earlier initialize call no longer reaches built
        // URLs.
        sServerTerritory = null;
        sServerUrl = serverUrl;
        sAppVersionName = appVersionName;
        sGroup = RalbetiaSDK.getUserType().getServerGroup();
    }

    public static String getServerUrl() {
        return sServerUrl;
    }

    public static void setServerUrl(String serverUrl) {
        SDKLog.w(LOG_TAG, "Server url changed from " + sServerUrl + " to " + serverUrl);
        // Only URLs built after this call use the new value; calls already queued keep the URL
        // they were built with.
        sServerUrl = serverUrl;
    }

    public static void setServerTerritory(String serverTerritory) {
        SDKLog.w(LOG_TAG, "Server territory changed from " + sServerTerritory + " to " + serverTerritory);
        // Passing null removes the territory parameter from URLs built afterwards.
        sServerTerritory = serverTerritory;
    }

    static String createUrl(@NonNull final String apiPath, @NonNull final String version, @Nullable final Map<String, ?> queryParams) {
        // With apiPath "rides" and version "v1.7" the path is sServerUrl + "/api/v1.7/rides"; the
        // shared parameters follow in a fixed order before any caller parameters.
        String url = sServerUrl + "/api/" + version + "/" + apiPath;
        url += "?app_version=android:" + sAppVersionName;
        url += "&user_group=" + sGroup;
        if (sServerTerritory != null) {
            url += "&territory=" + sServerTerritory;
        }
        // The language is taken from the default locale at call time, so a locale change shows up
        // on the next request.
        url += "&language=" + Locale.getDefault().getLanguage();

        // Drivers also send the build ID after an underscore: MODEL "A B", release "13" and ID "X"
        // give "A B:13_X", which leaves as "A%20B:13_X" after the final replace.
        if (RalbetiaSDK.getUserType() == User.Type.DRIVER) {
            url += "&device_os=" + android.os.Build.MODEL + ":" +
                    android.os.Build.VERSION.RELEASE + "_" + android.os.Build.ID;
        } else {
            url += "&device_os=" + android.os.Build.MODEL + ":" +
                    android.os.Build.VERSION.RELEASE;
        }

        // Caller keys are appended as given in the map's iteration order; only their values pass
        // through Uri.encode.
        if (queryParams != null) {
            for (String key : queryParams.keySet()) {
                // Values are percent-encoded from their text, so a null value becomes the text
                // "null".
                url += "&" + key + "=" + Uri.encode(String.valueOf(queryParams.get(key)));
            }
        }

        // Spaces left in the fixed part are escaped here.
        return url.replace(" ", "%20");
    }

    /**
     * Create an OkHttpClient for the timeout. If one already exists for the passed value we return
     * it, otherwise we create a new one and store in our HashMap key - value the new client.
     */
    private static OkHttpClient getHttpClient(@Nullable Long timeout) {
        OkHttpClient httpClient;
        // A null timeout means the default client, so callers without a timeout never touch the
        // cache.
        if (timeout == null) {
            httpClient = sClient;    // Takes the default sClient.
        } else {
            if (sClients.containsKey(timeout)) {
                httpClient = sClients.get(timeout);
            } else {
                // For example a timeout of 30000 builds one client, stores it under 30000L, and
                // every later call with 30000 gets that same instance.
                httpClient = sClient.newBuilder()
                        .readTimeout(timeout, TimeUnit.MILLISECONDS)
                        .build();
                sClients.put(timeout, httpClient);
            }
        }
        return httpClient;
    }

    @NonNull
    private static Request.Builder createRequest(String url) {
        Request.Builder requestBuilder = new Request.Builder().url(url);

        // If a user instance exists, any pending login temp token is cleared and the user's own
        // token is sent; only with no user instance is a non-empty temp token used.
        String token = null;
        if (User.getInstance() != null) {
            if (User.getLoginTempToken() != null) {
                User.clearLoginTempToken();
            }
            token = User.getInstance().getToken();

        } else if (!TextUtils.isEmpty(User.getLoginTempToken())) {
            token = User.getLoginTempToken();
        }
        // A null or empty token means no Authorization header at all; the Content-Type header is
        // set either way.
        if (!TextUtils.isEmpty(token)) {
            requestBuilder.addHeader("Authorization", "Token " + token);
        }
        requestBuilder.addHeader("Content-Type", "application/json");

        return requestBuilder;
    }

    @NonNull
    private static Request.Builder createBasicHTTPAuthRequest(String url, String username, String password) {
        Request.Builder requestBuilder = new Request.Builder().url(url);

        String authorization = null;
        try {
            // The header value is the Base64 of "username:password" in UTF-8; NO_WRAP keeps line
            // breaks out of the header.
            authorization = Base64.encodeToString((username + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestBuilder.addHeader("Authorization", "Basic " + authorization);
        requestBuilder.addHeader("Content-Type", "application/json");

        return requestBuilder;
    }


    public static String getServerTerritory() {
        return sServerTerritory;
    }


    /**
     * Same as the versioned get, with the API version fixed to "v1.7".
     */
    static void get(@NonNull final String postPath, @Nullable final Map<String, ?> queryParams,
                    @NonNull final RalbetiaRestClientCallback responseHandler, @Nullable Long timeout) {
        get(postPath, "v1.7", queryParams, responseHandler, timeout);
    }


    static void get(@NonNull final String postPath, @NonNull final String version,
                    @Nullable final Map<String, ?> queryParams,
                    @NonNull final RalbetiaRestClientCallback responseHandler, @Nullable Long timeout) {
        // The call is enqueued, so this returns at once and the result reaches responseHandler
        // later through RalbetiaJsonHttpResponseHandler.
        OkHttpClient client = getHttpClient(timeout);
        String url = RalbetiaRestClient.createUrl(postPath, version, queryParams);
        SDKLog.d(LOG_TAG, "_GET " + postPath + " with params: " + queryParams + ". TERRITORY : " + RalbetiaRestClient.getServerTerritory() + ". URL : " + url);
        client.newCall(createRequest(url).build()).enqueue(new RalbetiaJsonHttpResponseHandler(responseHandler));
    }

    static void post(@NonNull final String postPath, @Nullable final Map<String, ?> queryParams,
                     @Nullable final Map<String, ?> bodyParams, @NonNull final RalbetiaRestClientCallback responseHandler, @Nullable Long timeout) {
        // Same as the versioned post, with the API version fixed to "v1.7".
        post(postPath, "v1.7", queryParams, bodyParams, responseHandler, timeout);
    }


    static void post(@NonNull final String postPath, @NonNull final String version, @Nullable final Map<String, ?> queryParams,
                     @Nullable final Map<String, ?> bodyParams, @NonNull final RalbetiaRestClientCallback responseHandler, @Nullable Long timeout) {
        OkHttpClient client = getHttpClient(timeout);
        String url = RalbetiaRestClient.createUrl(postPath, version, queryParams);
        // Stays empty when there are no body parameters, so an empty JSON-typed body is still
        // posted.
        String bodyString = "";

        if (bodyParams != null) {
            try {
                JSONObject jsonObject = new JSONObject();

                for (String key : bodyParams.keySet()) {
                    // Values are put into the JSONObject as they are; if put throws, the
                    // assignment below is skipped and the empty body is sent.
                    jsonObject.put(key, bodyParams.get(key));
                }
                bodyString = jsonObject.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Only the log sees the masked copy from hiddenKeysBody; the request carries bodyString
        // unchanged.
        SDKLog.d(LOG_TAG, "_POST " + postPath + " with body " + hiddenKeysBody(bodyString) + ". TERRITORY : " + RalbetiaRestClient.getServerTerritory() + ". URL : " + url);
        RequestBody requestBody = RequestBody.create(JSON, bodyString);
        client.newCall(createRequest(url).post(requestBody).build()).enqueue(new RalbetiaJsonHttpResponseHandler(responseHandler));
    }

    static void postWithBasicHTTPAuth(@NonNull final String postPath, @NonNull final String username, @NonNull final String password,
                                      @Nullable final Map<String, ?> bodyParams, @Nullable Long timeout, @NonNull final RalbetiaRestClientCallback responseHandler) {
        // postPath is used as the whole URL without createUrl, so none of the shared query
        // parameters are added and nothing is logged before sending.
        OkHttpClient client = getHttpClient(timeout);
        String bodyString = "";

        if (bodyParams != null) {
            try {
                JSONObject jsonObject = new JSONObject();

                for (String key : bodyParams.keySet()) {
                    jsonObject.put(key, bodyParams.get(key));
                }
                bodyString = jsonObject.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        RequestBody requestBody = RequestBody.create(JSON, bodyString);
        client.newCall(createBasicHTTPAuthRequest(postPath, username, password).post(requestBody).build())
                .enqueue(new RalbetiaJsonHttpResponseHandler(responseHandler));
    }


    /**
     * Returns null for a null or empty body, otherwise the parsed object with nested JSONObject
     * values replaced by masked copies built recursively; values inside arrays are not visited.
     */
    static JSONObject hiddenKeysBody(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        JSONObject jsonObject = JSONUtils.newJSONObject(body);
        Iterator<String> keys = jsonObject.keys();
        if (keys == null) {
            return jsonObject;
        }
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.opt(key);
            if (value instanceof JSONObject) {
                JSONUtils.putObject(jsonObject, key, hiddenKeysBody(value.toString()));
            } else {
                // Each HiddenKeys name present at this level is masked: a string keeps its length
                // as asterisks, so "abc1" becomes "****".
                for (RalbetiaRestClientRequest.HiddenKeys data : RalbetiaRestClientRequest.HiddenKeys.values()) {
                    if (jsonObject.has(data.value)) {
                        String str = JSONUtils.getString(jsonObject, data.value, null);
                        if (str == null) {
                            // When no string is read for the hidden key, it gets "***", the simple
                            // class name of the value under the key being visited, and "***".
                            str = "***" + value.getClass().getSimpleName() + "***";
                        } else {
                            String tmp = "";
                            for (int i = 0; i < str.length(); i++) {
                                tmp += "*";
                            }
                            str = tmp;
                        }
                        JSONUtils.putString(jsonObject, data.value, str);
                    }
                }
            }
        }
        return jsonObject;
    }

    /**
     * Receives OkHttp's results on its worker thread and moves every callback call onto the main
     * looper.
     */
    private static class RalbetiaJsonHttpResponseHandler implements Callback {

        private final RalbetiaRestClientCallback callback;

        public RalbetiaJsonHttpResponseHandler(RalbetiaRestClientCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            // A host that cannot be resolved is reported as NO_INTERNET; any other IOException
            // becomes UNKNOWN, with its message, or "3001" when it has none, put into the default
            // error text.
            SDKLog.d(LOG_TAG, "____REST ON_FAILURE (with JSONObject) : " + e);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (e instanceof UnknownHostException) {
                        callback.onFailed(RalbetiaRestErrorCode.NO_INTERNET, RalbetiaSDK.getContext().getString(R.string.message_internet_error_default), null);
                    } else {
                        String errorCode = (e.getMessage() != null ? e.getMessage() : "3001");
                        callback.onFailed(RalbetiaRestErrorCode.UNKNOWN, RalbetiaSDK.getContext().getString(R.string.message_error_default, errorCode), null);
                    }
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // string() reads the whole body and closes it, so this must happen here on the worker
            // thread before the work is posted.
            final String body = response.body().string();
            final int code = response.code();

            SDKLog.d(LOG_TAG, "____REST ON_RESPONSE : http code: " + code + ", body: " + body);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        JSONObject jsonObject;
                        JSONPopup jsonPopup = null;

                        try {
                            // A body that is not a JSON object ends as UNKNOWN for any status, so
                            // a 502 with an HTML page reports UNKNOWN with "502" rather than
                            // INTERNAL_SERVER_ERROR.
                            jsonObject = new JSONObject(body);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailed(RalbetiaRestErrorCode.UNKNOWN, RalbetiaSDK.getContext().getString(R.string.message_error_default, code + ""), null);
                            return;
                        }

                        // For 2xx, a non-null "popup" object is turned into a JSONPopup; otherwise
                        // the popup passed on is null.
                        if (code >= 200 && code < 300) {
                            if (jsonObject.has("popup") && !jsonObject.isNull("popup")) {
                                jsonPopup = new JSONPopup(jsonObject.optJSONObject("popup"));
                            }
                            callback.onSuccess(jsonObject, jsonPopup);
                        } else if (500 <= code && code < 600) {
                            // Any 5xx status gives INTERNAL_SERVER_ERROR with the status in the
                            // default message, and the body's content is not used.
                            callback.onFailed(RalbetiaRestErrorCode.INTERNAL_SERVER_ERROR, RalbetiaSDK.getContext().getString(R.string.message_error_default, code + ""), null);
                        } else {
                            // Statuses outside 2xx and 5xx are read as an error body whose detail
                            // gives the code and message.
                            JSONError error = new JSONError(jsonObject);
                            String message = error.getJSONErrorDetail().getMessage();
                            RalbetiaRestErrorCode errorCode = error.getJSONErrorDetail().getCode();
                            // Token and active-user errors go to onAuthenticationFailed alone;
                            // every other code goes to onFailed with the parsed error.
                            if (errorCode.isAuthenticationFailure()) {
                                callback.onAuthenticationFailed(error);
                            } else {
                                callback.onFailed(errorCode, message, error);
                            }
                        }
                    }
                }
            });

        }
    }
}
