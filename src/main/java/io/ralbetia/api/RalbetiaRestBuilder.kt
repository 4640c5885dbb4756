package io.ralbetia.api

import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import io.ralbetia.R
import io.ralbetia.Ralbetia
import io.ralbetia.RalbetiaUserType
import io.ralbetia.models.backend.PRestError
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Builder Used to configure call to server.
 */

class RalbetiaRestBuilder {

    companion object {

        private val TAG = RalbetiaRestBuilder::class.java.simpleName

        /**
         * FUNCTION_NAME is replaced inside this pattern, e.g. functionName "login" yields domain +
         * "/api/v1.7/login". The API version is fixed in the pattern itself.
         */
        private const val API_URL_PATTERN = "/api/v1.7/function_name"
        private const val FUNCTION_NAME = "function_name"
        private const val CURRENT_API_VERSION = "1.7"

        private const val MEDIUM_READ_TIMEOUT_VALUE = 15000L
        /**
         * 30000 ms, i.e. 30 s, is the read timeout passed on every call built here.
         */
        private const val DEFAULT_READ_TIMEOUT_VALUE = 30000L

        private const val KEY_APP_VERSION = "app_version"
        private const val KEY_TERRITORY = "territory"
        private const val KEY_USER_GROUP = "user_group"
        private const val KEY_DEVICE_OS = "device_os"
        private const val KEY_LANGUAGE = "language"

        /**
         * Function used to build the complete RALBETIA URL with GET params
         *
         * @param appVersion   the version of the application
         * @param userType     the type of the user => CUSTOMER or DRIVER
         * @param domain       the domain of the partner
         * @param territory    the territory concerned [Optional, `null` by default]
         * @param functionName the function
         * @param getParams    the params used in request (if any)
         * @return a String containing the complete URL (with params)
         */
        private fun buildRalbetiaUrl(appVersion: String, userType: RalbetiaUserType, domain: String, territory: String? = null, functionName: String, getParams: Map<String, Any?>?): String {

            // Base URL
            val urlBuilder =
                StringBuilder(domain + API_URL_PATTERN.replace(FUNCTION_NAME, functionName))

            // APP VERSION
            urlBuilder.append("?$KEY_APP_VERSION=android:$appVersion")

            // USER GROUP
            urlBuilder.append("&$KEY_USER_GROUP=").append(userType.toString().toLowerCase())

            // Territory Parameter [Optional]
            if (territory != null)
                // When territory is null the parameter is left out entirely. An empty string still
                // adds "territory=".
                urlBuilder.append("&$KEY_TERRITORY=$territory")

            // LANGUAGE
            val langCode = Locale.getDefault()
            // Only the language part of the default locale is sent, e.g. "fr" for fr_FR. It is
            // read on each build, so it follows locale changes.
            urlBuilder.append("&$KEY_LANGUAGE=${langCode.language}")

            // DEVICE OS
            if (userType == RalbetiaUserType.DRIVER) {
                // Drivers get "MODEL:RELEASE_ID", customers only "MODEL:RELEASE". Spaces in the
                // model name are turned into %20 at the end.
                urlBuilder.append("&$KEY_DEVICE_OS=${Build.MODEL}:${Build.VERSION.RELEASE}_${Build.ID}") // ID in the case of Driver
            } else {
                urlBuilder.append("&$KEY_DEVICE_OS=${Build.MODEL}:${Build.VERSION.RELEASE}")
            }

            // PARAMS
            if (getParams != null) {
                for (key in getParams.keys) {
                    // A null value is appended as the text "null", and every value is
                    // percent-encoded. Keys appear in the map's iteration order, and a key equal
                    // to a fixed one such as "language" is sent twice.
                    urlBuilder.append("&$key=${Uri.encode("${getParams[key]}")}")
                }
            }

            // Spaces are escaped over the whole URL, including the domain and Build.MODEL; the
            // parameter values were percent-encoded above.
            return urlBuilder.toString().replace(" ", "%20")
        }

        /**
         * Function used to build the complete RALBETIA URL with GET params for a CUSTOMER user
         *
         * @param appVersion   the version of the application
         * @param domain       the domain of the partner
         * @param territory    the territory concerned [Optional, `null` by default]
         * @param functionName the function
         * @param getParams    the params used in request (if any)
         * @return a String containing the complete URL (with params)
         */
        fun buildRalbetiaUrl(appVersion: String, domain: String, territory: String? = null, functionName: String, getParams: Map<String, Any?>?): String {
            // This public overload always builds a CUSTOMER URL; DRIVER URLs only come from the
            // ralbetiaCall* methods.
            return buildRalbetiaUrl(appVersion, RalbetiaUserType.CUSTOMER, domain, territory, functionName, getParams)
        }

        /**
         * Function used to initialize a Ralbetia call with all different type of parameters.
         * The result handlers are run with a kotlin coroutine on the main Dispatcher
         *
         * @param token        the token parameter
         * @param callType     the type of call [GET, POST]
         * @param userType     the type of user CustomerType or DriverType
         * @param domain       the domain of the partner
         * @param territory    the territory concerned (may be null)
         * @param appVersion   the version of the application
         * @param functionName the function
         * @param getParams    the get parameters if needed
         * @param postParams   the post parameters if needed
         * @param success      handler success called in case of a successful network request
         * @param failure      handler failure called in case of an error during the network request
         */
        fun ralbetiaCallWithCoroutineWithToken(token: String,
                                            callType: PRestBuilder.HTTPVerb,
                                            userType: RalbetiaUserType,
                                            domain: String,
                                            territory: String?,
                                            appVersion: String,
                                            functionName: String,
                                            getParams: Map<String, Any?>?,
                                            postParams: Map<String, Any?>?,
                                            success: ((JSONObject) -> Unit),
                                            failure: ((error: String, code: Int) -> Unit)) {
            // The URL is built on the caller's thread before the request starts, so Locale and
            // Build values are those at call time.
            val url = buildRalbetiaUrl(appVersion, userType, domain, territory, functionName, getParams)
            // The token goes to PRestBuilder as keyToAddToUrl, not into the URL built above.
            initCoroutineRalbetiaCall(
                token = token,
                callType = callType,
                url = url,
                postParams = postParams,
                success = success,
                failure = failure
            )
        }


        /**
         * Function used to initialize a Ralbetia call with all different type of parameters
         * The result handlers are run with a kotlin coroutine on the main Dispatcher
         *
         * @param callType     the type of call [GET, POST]
         * @param userType     the type of user CustomerType or DriverType
         * @param domain       the domain of the partner
         * @param territory    the territory concerned (may be null)
         * @param appVersion   the version of the application
         * @param functionName the function
         * @param getParams    the get parameters if needed
         * @param postParams   the post parameters if needed
         * @param success      handler success called in case of a successful network request
         * @param failure      handler failure called in case of an error during the network request
         */
        fun ralbetiaCallWithCoroutineWithoutToken(
            callType: PRestBuilder.HTTPVerb,
            userType: RalbetiaUserType,
            domain: String,
            territory: String?,
            appVersion: String,
            functionName: String,
            getParams: Map<String, Any?>?,
            postParams: Map<String, Any?>?,
            success: ((JSONObject) -> Unit),
            failure: ((error: String, code: Int) -> Unit)
        )
        {
            val url = buildRalbetiaUrl(appVersion, userType, domain, territory, functionName, getParams)
            // Without a token, keyToAddToUrl keeps its null default.
            initCoroutineRalbetiaCall(callType = callType, url = url, postParams = postParams, success = success, failure = failure)
        }


        /**
         * Function used to initialize a Ralbetia call with all different type of parameters
         * The result handlers are posted on a Handler of the main Looper
         *
         * @param token        the token parameter
         * @param callType     the type of call [GET, POST]
         * @param userType     the type of user CustomerType or DriverType
         * @param domain       the domain of the partner
         * @param territory    the territory concerned (may be null)
         * @param appVersion   the version of the application
         * @param functionName the function
         * @param getParams    the get parameters if needed
         * @param postParams   the post parameters if needed
         * @param success      handler success called in case of a successful network request
         * @param failure      handler failure called in case of an error during the network request
         */
        fun ralbetiaCallWithToken(token: String,
                               callType: PRestBuilder.HTTPVerb,
                               userType: RalbetiaUserType,
                               domain: String,
                               territory: String?,
                               appVersion: String,
                               functionName: String,
                               getParams: Map<String, Any?>?,
                               postParams: Map<String, Any?>?,
                               success: ((JSONObject) -> Unit),
                               failure: ((error: String, code: Int) -> Unit)) {
            val url = buildRalbetiaUrl(appVersion, userType, domain, territory,functionName, getParams)
            // Handlers are posted to a new main-Looper Handler, the default of initRalbetiaCall.
            initRalbetiaCall(url = url, callType = callType, token = token, postParams = postParams, success = success, failure = failure)
        }

        /**
         * Function used to initialize a Ralbetia call with all different type of parameters
         * The raw response string is given to the success handler, posted on a Handler of the main Looper
         *
         * @param token        the token parameter
         * @param callType     the type of call [GET, POST]
         * @param userType     the type of user CustomerType or DriverType
         * @param domain       the domain of the partner
         * @param territory    the territory concerned (may be null)
         * @param appVersion   the version of the application
         * @param functionName the function
         * @param getParams    the get parameters if needed
         * @param postParams   the post parameters if needed
         * @param success      handler success called in case of a successful network request
         * @param failure      handler failure called in case of an error during the network request
         */
        fun ralbetiaCallStringWithToken(token: String,
                               callType: PRestBuilder.HTTPVerb,
                               userType: RalbetiaUserType,
                               domain: String,
                               territory: String?,
                               appVersion: String,
                               functionName: String,
                               getParams: Map<String, Any?>?,
                               postParams: Map<String, Any?>?,
                               success: ((String) -> Unit),
                               failure: ((error: String, code: Int) -> Unit)) {
            val url = buildRalbetiaUrl(appVersion, userType, domain, territory,functionName, getParams)
            // Success receives the raw body; no JSON check is made.
            initRalbetiaCallString(url = url, callType = callType, token = token, postParams = postParams, success = success, failure = failure)
        }


        /**
         * Function used to initialize a Ralbetia call with all different type of parameters
         * The result handlers are posted on a Handler of the main Looper
         *
         * @param callType     the type of call [GET, POST]
         * @param userType     the type of user CustomerType or DriverType
         * @param domain       the domain of the partner
         * @param territory    the territory concerned (may be null)
         * @param appVersion   the version of the application
         * @param functionName the function
         * @param getParams    the get parameters if needed
         * @param postParams   the post parameters if needed
         * @param success      handler success called in case of a successful network request
         * @param failure      handler failure called in case of an error during the network request
         */
        fun ralbetiaCallWithoutToken(callType: PRestBuilder.HTTPVerb,
                                  userType: RalbetiaUserType,
                                  domain: String,
                                  territory: String?,
                                  appVersion: String,
                                  functionName: String,
                                  getParams: Map<String, Any?>?,
                                  postParams: Map<String, Any?>?,
                                  success: ((JSONObject) -> Unit),
                                  failure: ((error: String, code: Int) -> Unit)) {
            val url = buildRalbetiaUrl(appVersion, userType, domain, territory, functionName, getParams)
            // Same as ralbetiaCallWithToken with keyToAddToUrl left null.
            initRalbetiaCall(url = url, callType = callType, postParams = postParams, success = success, failure = failure)
        }


        /**
         * Function used to initialize a Ralbetia call with all different type of parameters
         * The result handlers are posted on the given Handler (main Looper by default)
         *
         * @param handler     Handler on which the result handlers are posted
         * @param token       the token parameter [Optional, `null` by default]
         * @param callType    the type of call [GET, POST]
         * @param url         the complete URL
         * @param postParams  the post parameters
         * @param success     handler success called in case of a successful network request
         * @param failure     handler failure called in case of an error during the network request
         */
        private fun initRalbetiaCall(handler : Handler = Handler(Looper.getMainLooper()), token: String? = null, callType: PRestBuilder.HTTPVerb, url: String, postParams: Map<String, Any?>?, success: ((JSONObject) -> Unit), failure: ((error: String, code: Int) -> Unit)) {

            Log.d(TAG, " ___ INIT $callType CALL with URL : $url with params : $postParams")

            // RalbetiaCallbackImpl is an okhttp3 Callback, so its methods run on whatever thread
            // OkHttp delivers on. Every user handler is therefore reposted to `handler`.
            PRestBuilder.initCall(
                    httpType = callType, url = url, params = postParams, token = token, timeOut = RalbetiaRestBuilder.DEFAULT_READ_TIMEOUT_VALUE,
                    callback = RalbetiaCallbackImpl(
                            success = { responseString ->
                                handler.post{
                                    // Parsing runs on the handler's thread, the main thread by
                                    // default. A 2xx body that is not a JSON object never reaches
                                    // success and is reported as a failure with -1 instead.
                                    try {
                                        val responseJSONObject = JSONObject(responseString)
                                        Log.d(TAG, " ___ ON SUCCESS RESPONSE : \n " + responseJSONObject.prettyPrint())
                                        success(
                                                responseJSONObject
                                        )
                                    } catch (jsonException: JSONException) {
                                        Log.e(TAG, "cause : $jsonException")
                                        // -1 is never an HTTP status. It stands for client-side
                                        // errors: unparsable bodies here and IOExceptions in
                                        // RalbetiaCallbackImpl.onFailure. By code alone the caller
                                        // cannot tell these two apart.
                                        failure(jsonException.toString(), -1) // -1 for Ralbetia
                                    }
                                }
                            },

                            failure = { errorDescription, code ->
                                handler.post{
                                    // The code here is the HTTP status, the server's PRestError
                                    // code, or -1.
                                    failure(errorDescription, code)


                                }
                            }
                    ))
        }

        /**
         * Function used to initialize a Ralbetia call with all different type of parameters
         * The result handlers are posted on the given Handler (main Looper by default)
         *
         * @param handler     Handler on which the result handlers are posted
         * @param token       the token parameter [Optional, `null` by default]
         * @param callType    the type of call [GET, POST]
         * @param url         the complete URL
         * @param postParams  the post parameters
         * @param success     handler success called in case of a successful network request
         * @param failure     handler failure called in case of an error during the network request
         */
        fun initRalbetiaCallString(handler : Handler = Handler(Looper.getMainLooper()), token: String? = null, callType: PRestBuilder.HTTPVerb, url: String, postParams: Map<String, Any?>?, success: ((String) -> Unit), failure: ((error: String, code: Int) -> Unit)) {

            Log.d(TAG, " ___ INIT $callType CALL with URL : $url with params : $postParams")

            PRestBuilder.initCall(
                    httpType = callType, url = url, params = postParams, token = token, timeOut = RalbetiaRestBuilder.DEFAULT_READ_TIMEOUT_VALUE,
                    callback = RalbetiaCallbackImpl(
                            success = { responseString ->
                                handler.post{
                                            // No parsing in this variant, so empty or non-JSON 2xx
                                            // bodies reach success unchanged.
                                            success(
                                                    responseString
                                            )
                                }
                            },
                            failure = { errorDescription, code ->
                                handler.post{
                                    failure(errorDescription, code)
                                }
                            }
                    ))
        }

        /**
         * Function used to initialize a Ralbetia call with all different type of parameters
         * The result handlers are run with a kotlin coroutine on the given Dispatcher
         *
         * @param dispatcher  Dispatcher on which the result handlers are run (main by default)
         * @param token       the token parameter [Optional, `null` by default]
         * @param callType    the type of call [GET, POST]
         * @param url         the complete URL
         * @param postParams  the post parameters
         * @param success     handler success called in case of a successful network request
         * @param failure     handler failure called in case of an error during the network request
         */
        private fun initCoroutineRalbetiaCall(dispatcher : CoroutineDispatcher = Dispatchers.Main, token: String? = null, callType: PRestBuilder.HTTPVerb, url: String, postParams: Map<String, Any?>?, success: ((JSONObject) -> Unit), failure: ((error: String, code: Int) -> Unit))
        {
            // Same flow as initRalbetiaCall, but handlers run in a coroutine on `dispatcher`, and the
            // URL is not logged.
            PRestBuilder.initCall(
                httpType = callType, url = url, params = postParams, token = token, timeOut = DEFAULT_READ_TIMEOUT_VALUE,
                callback = RalbetiaCallbackImpl(
                    success = { responseString ->
                        GlobalScope.launch(dispatcher) {
                            // GlobalScope ties the handler to no lifecycle, so success or failure
                            // still runs after the caller's screen is gone. Dispatchers.Main needs
                            // the Android main dispatcher available.
                            try {
                                val json = JSONObject(responseString)
                                Log.d(TAG, " ___ ON SUCCESS RESPONSE : \n " + json.prettyPrint())
                                success(
                                    json
                                )
                            } catch (jsonException: JSONException) {
                                Log.e(TAG, "cause : $jsonException")
                                // Same -1 convention as in initRalbetiaCall.
                                failure(jsonException.toString(), -1) // -1 for Ralbetia
                            }
                        }
                    },
                    failure = { errorDescription, code ->
                        GlobalScope.launch(dispatcher) {
                            failure(errorDescription, code)
                        }
                    }
                ))
        }

    }

    /**
     * Implem of Callback used to parse the network request and call success or failure handler implem
     *
     * @param success the success handler who give the string in parameter
     * @param failure the failure handler who give the error description and error code in parameter
     */
    open class RalbetiaCallbackImpl(success: (responseString: String) -> Unit, failure: (error: String, code: Int) -> Unit) : Callback {

        private val completionSuccess: (responseString: String) -> Unit = success
        private val completionFailure: (error: String, code: Int) -> Unit = failure

        /**
         * Covers transport errors such as no connection or a read timeout. No response exists, so
         * the code is -1.
         */
        override fun onFailure(call: Call, e: IOException) {
            Log.d(TAG, " ___ ON FAILURE RESPONSE : \n $e")
            completionFailure(
                e.toString(), -1 // -1 for Ralbetia
            )
        }

        /**
         * body().string() can throw IOException while reading; it goes to onFailure.
         */
        override fun onResponse(call: Call, response: Response) {

            // The status is read once here, and parseRalbetiaApiError receives the same value.
            val code = response.code()

            // A body that fails while it is read is a transport error, reported as onFailure does.
            try {
                // Check if the HTTP code is not between 200 to 206 (success range)
                if (200 > code || 206 < code)
                    // Any status outside 200..206 counts as an error, 207 included. OkHttp follows
                    // redirects by default, so a 3xx arrives here only when it was not followed.
                    parseRalbetiaApiError(response.code(), response)
                // SUCCESS
                else {
                    // string() reads the whole body and closes it, so it can be read only once. A 204
                    // or another empty 2xx gives "". The JSON variants then fail in JSONObject("") and
                    // report it through failure with -1 rather than success.
                    completionSuccess(response.body()!!.string())
                }
            } catch (e: IOException) {
                onFailure(call, e)
            }
        }


        /**
         * Function used to parse the response and extract the error
         *
         * @param requestResponseCode the code of the network request response
         * @param response            the network response
         */
        @Throws(IOException::class)
        private fun parseRalbetiaApiError(requestResponseCode: Int, response: Response) {

            // Internal Errors
            if (500 <= requestResponseCode && 599 >= requestResponseCode) {
                Log.d(TAG, " ___ ON FAILURE RESPONSE : \n INTERNAL ERROR - Code $requestResponseCode")

                // Ralbetia.context.get() must be non-null at this moment, or !! throws on the thread
                // delivering the response. The message is R.string.message_error_default formatted
                // with the status, e.g. 503. The 5xx body is never read.
                completionFailure(
                    Ralbetia.context.get()!!.getString(R.string.message_error_default, requestResponseCode), requestResponseCode
                )
                return
            }

            // Predefined Errors
            else if (400 <= requestResponseCode && 431 >= requestResponseCode || 531 == requestResponseCode)
            {
                // Each branch ends with a single completionFailure call. A JSON body here must be
                // an object with a "detail" object, which PRestError reads. The code handed on is
                // then the server's error code, not the HTTP status. A missing "detail" or a
                // non-JSON body ends in the catch with -1.
                try {
                    val responseObject = JSONObject(response.body()!!.string())
                    val detailObject = responseObject.getJSONObject("detail")
                    val error = PRestError(detailObject)
                    Log.d(TAG, " ___ ON FAILURE RESPONSE : \n ${responseObject.prettyPrint()}")
                    completionFailure(
                        error.message, error.code
                    )
                }
                // Error when parsing response
                catch (jsonException: JSONException) {
                    // The HTTP status is dropped here; the caller only gets -1 and the parse error
                    // text.
                    completionFailure(
                        jsonException.toString(), -1
                    )
                }
                // Returning keeps the catch-all below from firing a second failure. Codes outside
                // both ranges, e.g. 302 or 450, end with response.message(), the HTTP reason
                // phrase, which is empty over HTTP/2.
                return
            }

            // Unknown Errors
            completionFailure(
                response.message(), requestResponseCode
            )
        }
    }

}

fun JSONObject.prettyPrint(): String {
    val gson = GsonBuilder().setPrettyPrinting().create()
    val jp = JsonParser()
    // Round-trips through the JSON text so Gson can re-indent it.
    val je = jp.parse(toString())
    return gson.toJson(je)
}

/**
 * False when the key is absent; true only for an explicit JSON null.
 */
fun JSONObject.hasNullValue(key: String): Boolean {
    return has(key) && isNull(key)
}

fun JSONArray.prettyPrint(): String {
    val gson = GsonBuilder().setPrettyPrinting().create()
    val jp = JsonParser()

    return gson.toJson(jp.parse(toString()))
}
