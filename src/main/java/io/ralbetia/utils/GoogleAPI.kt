package io.ralbetia.utils

import android.os.Handler
import android.util.Log

import com.google.android.gms.maps.model.LatLng

import io.ralbetia.api.PRestBuilder
import io.ralbetia.models.backend.PPosition
import io.ralbetia.services.PositionType

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.ArrayList

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class GoogleAPI {

    private var defaultLat: Double = 0.0
    private var defaultLng: Double = 0.0
    internal val TAG = GoogleAPI::class.java.simpleName

    /**
     * The address of Google's web APIs: a setting, so runs and tests can point it at this machine.
     */
    var GOOGLE_API_ROOT_PATH = "https://maps.googleapis.com/maps/api/"
    private val GOOGLE_PLACE_API_AUTOCOMPLETE_PATH = "place/autocomplete/"
    private val GOOGLE_DIRECTION_PATH = "directions/"
    private val GOOGLE_PLACE_DETAILS_PATH = "place/details/"
    private val GOOGLE_GEOCODE_API_PATH = "geocode/json"

    /**
     * Charset name for URLEncoder. An unknown name would throw UnsupportedEncodingException.
     */
    private val UNICODE = "utf8"
    /**
     * Timeout passed to every request made by this class.
     */
    private val TIMEOUT = 1000L

    private var googleAPIKey = ""
    private var countryCode = ""

     /**
      * The key is appended to every request URL, so set it before any perform call.
      */
     fun init(apiKey : String) {
        this.googleAPIKey = apiKey
    }

    /**
     * Until set, the autocomplete bias point is 0,0.
     */
    fun setZone(lat : Double, lng : Double) {
        this.defaultLat = lat
        this.defaultLng = lng
    }

    fun setCountry(countryCode : String) {
        this.countryCode = countryCode
    }

    /**
     * Results are delivered on the thread that called this, through the Handler, so that thread
     * must have a Looper. Throws if UNICODE is not a supported charset name.
     */
    @Throws(UnsupportedEncodingException::class)
    fun performAutocomplete(input: String, success: (ArrayList<PPosition>) -> Unit, failure: (String) -> Unit) {

        // Create request URL
        val requestUrl = buildGoogleAutocompleteAPIUrl(input)

        // Holder for the results of the latest response
        lateinit var predictions: ArrayList<PPosition>

        // Create a handler for threading
        val handler = Handler()

        // Make the call via the rest builder
        PRestBuilder.initCall(
            PRestBuilder.HTTPVerb.GET,
            requestUrl, null, null, TIMEOUT, object : Callback {

                // Handle failure
                override fun onFailure(call: Call, e: IOException) { failure(e.toString()) }

                // Handle response from google places
                override fun onResponse(call: Call, response: Response) {

                    // Get the string response
                    val stringResponse = response.body()!!.string()

                    // Get JSON object
                    var jsonResponse : JSONObject? = null

                    // Process the JSON response on the handler's thread
                    handler.post {

                        // JSON parsing runs on the handler's thread, not the network thread. Only
                        // JSONException is turned into a failure call.
                        try {

                            // Build JSON result within thread
                            jsonResponse = JSONObject(stringResponse)

                            // Grab array of prediction candidates
                            val jsonArray = jsonResponse!!.getJSONArray("predictions")

                            // Spawn the result array
                            predictions = ArrayList(jsonArray.length())

                            // Run over all candidates
                            for (x in 0..(jsonArray.length() - 1)) {

                                // Get next candidate
                                val jsonObject = jsonArray.getJSONObject(x)

                                // Read the place types (value is not used)
                                jsonObject.getString("types")

                                // Parse google place id and original address
                                val googlePlaceId = jsonObject.getString("place_id")
                                val address = jsonObject.getString("description")

                                // Create as a pposition
                                val pPositionJson = JSONObject()
                                // These keys form the JSON that PPosition is built from.
                                pPositionJson.put("position_type", PositionType.GOOGLE)
                                pPositionJson.put("address", address)
                                pPositionJson.put("place_id", googlePlaceId)

                                // Create the position and assign to result array, continue to next candidate
                                val position = PPosition(pPositionJson)
                                predictions.add(position)
                            }

                            // Process successfully on completion
                            success(predictions)

                        } catch (exception: JSONException) {
                            failure( exception.toString() )
                        }
                    }
                }
            }
        )
    }

    /**
     * Both callbacks run on the caller's thread except failure on I/O error, which is called
     * directly from the network callback.
     */
    fun performPlaceCoordinate(googlePlaceId : String, success: (Double, Double) -> Unit, failure: (String) -> Unit) {

        var requestUrl = buildGooglePlaceDetailsAPIUrl(googlePlaceId)
        var handler = Handler()

        PRestBuilder.initCall(
            PRestBuilder.HTTPVerb.GET,
            requestUrl, null, null, TIMEOUT, object: Callback {

            override fun onResponse(call: Call, response: Response) {

                // Get the string response
                val stringResponse = response.body()!!.string()

                handler.post {
                    try {

                        // Grab the json platform details
                        val jsonResponse = JSONObject(stringResponse)

                        // Go look for place data
                        if (jsonResponse.getString("status") == "OK") {
                            // Checked only after status is "OK". Any other status goes to the
                            // "Can't find coordinate" failure.
                            val geometry = jsonResponse.getJSONObject("result").getJSONObject("geometry")
                            val location = geometry.getJSONObject("location")
                            val lat = location.getDouble("lat")
                            val lng = location.getDouble("lng")

                            // Return values out
                            success(lat, lng)
                        } else {
                            failure("Can't find coordinate")
                        }
                    } catch(exception: JSONException) {
                        failure(exception.toString())
                    }
                }
            }

            // Called on the network thread without posting to the handler.
            override fun onFailure(call: Call, e: IOException) {
                failure(e.toString())
            }
        })
    }

    fun performWalkDirections(origin: LatLng, destination: LatLng, success : (List<LatLng>) -> Unit, failure: (String) -> Unit) {

        // Build out the direction URL
        val requestUrl = buildGoogleDirectionAPIUrl(origin.latitude, origin.longitude, destination.latitude, destination.longitude)

        // Create the direcion array
        val directionArray = ArrayList<LatLng>()

        // Handler for processing the response
        val handler = Handler()

        // Decoded points from every step of every leg and route are appended to the same
        // directionArray in order.
        PRestBuilder.initCall(

            PRestBuilder.HTTPVerb.GET,
            requestUrl, null, null, TIMEOUT, object : Callback {

                override fun onFailure(call: Call, e: IOException) {
                    Log.v(TAG, "failure to perform directions")
                    failure(e.toString())
                }

                // The body is read here, on the HTTP callback thread, because string() blocks. A
                // null body throws before anything is posted.
                override fun onResponse(call: Call, response: Response) {

                    // Grab the direction result
                    val responseBody = response.body()!!.string()

                    // Place holder for json object
                    lateinit var jsonObject: JSONObject

                    // Process it on the handler's thread
                    handler.post {
                        // Only JSONException reaches failure. A cast error, such as a non-object
                        // route entry or non-string points, propagates out of the posted block.
                        try {

                            // Build JSON object synchronously
                            jsonObject = JSONObject(responseBody)

                            // Grab the array of route objects
                            val routeArray = jsonObject.getJSONArray("routes")

                            // Traverse all routes
                            for (i in 0..(routeArray.length() - 1)) {

                                // Get the route object
                                val routes = routeArray.get(i) as JSONObject

                                // Grab the array of legs
                                val legArray = routes.getJSONArray("legs")

                                // Traverse all legs
                                for (i in 0..(legArray.length() - 1 )) {

                                    // Get each leg
                                    val steps = legArray.get(i) as JSONObject

                                    // Get step array
                                    val stepArray = steps.getJSONArray("steps")

                                    // Traverse over each step
                                    for (i in 0..(stepArray.length() - 1)) {

                                        // Get polyline content
                                        val polyline = (stepArray.get(i) as JSONObject).get("polyline") as JSONObject

                                        // Grab the encoded points
                                        val encodedDirectionChunk = polyline.get("points") as String

                                        // Decode direction as point array
                                        decodePolyline(directionArray, encodedDirectionChunk)
                                    }
                                }
                            }
                            // Give the whole direction array, once
                            success(directionArray)
                        } catch (exception: JSONException) {
                            failure(exception.toString())
                        }
                    }
                }
            })
    }


    // Decode a polyline that google has encoded into an array of points and inset
    // it into the in/out array
    internal  fun decodePolyline(inOut : MutableList<LatLng>, encodedPoints : String) {

        // Each decoded pair is a delta from the previous point, so lat and lng must accumulate
        // across the whole string.
        var lat = 0
        var lng = 0
        var len = encodedPoints.length
        var index = 0

        // Each pass consumes exactly one latitude and then one longitude.
        while (index < len) {

            var b: Int
            var shift = 0
            var result = 0

            do {
                // Each char minus 63 is a 6-bit chunk. The low 5 bits hold data, least significant
                // first, and 0x20 means more chunks follow. A truncated string makes this read
                // past the end and throw.
                b = encodedPoints[index++].toInt() - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)

            // Odd results are negative values (zigzag sign). Example: 3 gives ~1 = -2, 4 gives 2.
            lat += (if ((result and 1) != 0) (result shr 1).inv() else (result shr 1))
            shift = 0
            result = 0

            do {
                b = encodedPoints[index++].toInt() - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)

            lng += if ((result and 1) != 0) (result shr 1).inv() else (result shr 1)

            // Values are in units of 1e-5 degrees, so an accumulated 3850000 becomes 38.5.
            inOut.add(LatLng((lat / 100000.0), (lng / 100000.0)))

        }
    }

    /**
     * Builds the place autocomplete request URL for the given input.
     */
    @Throws(UnsupportedEncodingException::class)
    private fun buildGoogleAutocompleteAPIUrl(input : String): String {
        // Results are biased to a 300 radius around the setZone point and limited to countryCode.
        // Only the input is URL-encoded; countryCode and the key are inserted as they are.
        return GOOGLE_API_ROOT_PATH +
                GOOGLE_PLACE_API_AUTOCOMPLETE_PATH +
                "json?location=" +
                defaultLat +
                "," +
                defaultLng +
                "&radius=300" +
                "&components=country:" +
                countryCode +
                "&key=" + googleAPIKey +
                "&input=" + URLEncoder.encode(input, UNICODE)
    }

    /**
     * DIRECTIONS API
     */
    private fun buildGoogleDirectionAPIUrl(originLat : Double, originLng : Double, destinationLat : Double, destinationLng : Double) : String {
        var requestUrl = ""
        requestUrl += GOOGLE_API_ROOT_PATH +
                GOOGLE_DIRECTION_PATH +
                "json?origin=" +
                originLat +
                "," +
                originLng +
                "&destination=" +
                destinationLat +
                "," +
                destinationLng +
                "&mode=walking" +
                "&sensor=false" +
                "&units=metric"
        requestUrl += "&key=" + googleAPIKey
        return requestUrl
    }

    /**
     * PLACE DETAILS API
     */
    private fun buildGooglePlaceDetailsAPIUrl(googlePlaceId : String) : String {
        // The place id is inserted without URL encoding.
        return GOOGLE_API_ROOT_PATH + GOOGLE_PLACE_DETAILS_PATH + "json?placeid=" + googlePlaceId + "&key=" + googleAPIKey
    }
}
