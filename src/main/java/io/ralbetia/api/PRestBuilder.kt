/*
 * Sends asynchronous JSON HTTP requests through OkHttp. Both initCall overloads build a new client
 * with the given read timeout and get a Request.Builder from initRequestBuilder, which carries the
 * Content-Type header and an optional token header. They then set the method and, for PUT and
 * POST, a JSON body built from params, and enqueue the call. The overloads differ mainly in how
 * results come back: one forwards them to a pair of lambdas, the other to a caller-supplied
 * Callback.
 */
package io.ralbetia.api

import android.util.Log
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class PRestBuilder {

    /**
     * Selects which Request.Builder method initCall applies; PUT and POST are the only verbs that
     * get a body.
     */
    enum class HTTPVerb{
        GET,
        POST,
        PUT,
        DELETE
    }

    companion object {

        private val TAG = PRestBuilder::class.java.simpleName

        /**
         * Media type handed to RequestBody.create for every PUT and POST body.
         */
        private val JSON_TYPE = MediaType.parse("application/json; charset=utf-8")
        private const val HEADER_AUTHORIZATION_NAME = "Authorization"
        private const val HEADER_TOKEN_NAME = "Token"
        private const val HEADER_CONTENT_TYPE_NAME = "Content-Type"
        private const val HEADER_JSON_APPLICATION = "application/json"

        /**
         * Results arrive later on an OkHttp dispatcher thread, not on the calling thread. Both
         * lambdas take nullable arguments because they mirror the Callback signatures they are
         * forwarded from.
         */
        fun initCall(
            httpType: HTTPVerb,
            url: String,
            params: Map<String, Any>?,
            token: String?,
            timeOut: Long,
            success : (call: Call?, response: Response?) -> Unit,
            failure: (call: Call?, error: IOException?) -> Unit
        ){
            // A separate client is built for each call. Only the read timeout is set, in
            // milliseconds, so connect and write timeouts keep OkHttp's defaults.
            val client = OkHttpClient.Builder()
                .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                .build()

            val builder = initRequestBuilder(url, token)

            when (httpType) {
                HTTPVerb.GET -> {
                    builder.get()
                }
                HTTPVerb.PUT -> {
                    // Stays empty when params is null or building the JSON throws, so the request
                    // is still sent, with an empty body.
                    var json = ""
                    if (params != null) {
                        try {

                            val jsonObj = JSONObject()

                            // Each map entry becomes a top-level field: mapOf("name" to "a", "age"
                            // to 3) gives {"name":"a","age":3}, though JSONObject does not keep
                            // the map's key order.
                            for (key in params.keys) {
                                jsonObj.put(key, params[key])
                            }

                            json = jsonObj.toString()

                            Log.v(TAG, "json : ${jsonObj.prettyPrint()}")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            Log.e("PARSING ERROR", e.toString())
                        }
                    }

                    builder.put(RequestBody.create(JSON_TYPE, json))
                }
                HTTPVerb.DELETE -> {
                    builder.delete()
                }
                HTTPVerb.POST -> {
                    var json = ""
                    if (params != null) {
                        try {

                            val jsonObj = JSONObject()

                            for (key in params.keys) {
                                jsonObj.put(key, params[key])
                            }

                            json = jsonObj.toString()

                            Log.v(TAG, "json : ${jsonObj.prettyPrint()}")

                        } catch (e: JSONException) {
                            e.printStackTrace()
                            Log.e("PARSING ERROR", e.toString())
                        }
                    }

                    // The body's media type comes from JSON_TYPE, alongside the Content-Type
                    // header that initRequestBuilder already added.
                    builder.post(RequestBody.create(JSON_TYPE, json))
                }
            }


            // enqueue returns at once. Afterwards one of the two overrides runs: onResponse for
            // any HTTP reply, including error statuses, or onFailure for I/O errors and timeouts.
            client.newCall(builder.build()).enqueue(object : Callback {
                override fun onFailure(call: okhttp3.Call?, e: java.io.IOException?) {
                    failure(call, e)
                }

                override fun onResponse(call: okhttp3.Call?, response: okhttp3.Response?) {
                    success(call, response)
                }
            })
        }

        /**
         * Builds the request the same way as the lambda overload, but params may hold null values.
         * org.json's put removes a key whose value is null, so such entries are left out of the
         * body.
         */
        fun initCall(
            httpType: HTTPVerb,
            url: String,
            params: Map<String, Any?>?,
            token: String?,
            timeOut: Long,
            callback: Callback
        ){
            val client = OkHttpClient.Builder()
                .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                .build()

            val builder = initRequestBuilder(url, token)

            when (httpType) {
                HTTPVerb.GET -> {
                    builder.get()
                }
                HTTPVerb.PUT -> {
                    var json = ""
                    if (params != null) {
                        try {

                            val jsonObj = JSONObject()

                            for (key in params.keys) {
                                jsonObj.put(key, params[key])
                            }

                            json = jsonObj.toString()

                            Log.v(TAG, "json : ${jsonObj.prettyPrint()}")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            Log.e("PARSING ERROR", e.toString())
                        }
                    }

                    builder.put(RequestBody.create(JSON_TYPE, json))
                }
                HTTPVerb.DELETE -> {
                    builder.delete()
                }
                HTTPVerb.POST -> {
                    var json = ""
                    if (params != null) {
                        try {

                            val jsonObj = JSONObject()

                            for (key in params.keys) {
                                jsonObj.put(key, params[key])
                            }

                            json = jsonObj.toString()

                        } catch (e: JSONException) {
                            e.printStackTrace()
                            Log.e("PARSING ERROR", e.toString())
                        }
                    }

                    builder.post(RequestBody.create(JSON_TYPE, json))
                }
            }


            // The anonymous Callback only forwards each event to callback unchanged.
            client.newCall(builder.build()).enqueue(object : Callback {
                override fun onFailure(call: okhttp3.Call?, e: java.io.IOException?) {
                    callback.onFailure(call, e)
                }

                @Throws(IOException::class)
                override fun onResponse(call: okhttp3.Call?, response: okhttp3.Response?) {
                    callback.onResponse(call, response)
                }
            })
        }

        /**
         * Content-Type is added to every request, including GET and DELETE, which carry no body.
         * With token "abc" the extra header is Authorization: Token abc; a null token adds no
         * Authorization header.
         */
        private fun initRequestBuilder(url : String, token : String?) : Request.Builder{
            val builder = Request.Builder()
                .addHeader(HEADER_CONTENT_TYPE_NAME, HEADER_JSON_APPLICATION)
                .url(url)

            if (token != null) {
                builder
                    .addHeader(HEADER_AUTHORIZATION_NAME, "$HEADER_TOKEN_NAME $token")
            }

            return builder
        }
    }
}
