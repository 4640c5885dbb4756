package io.ralbetia.models.frontend

import android.os.Parcelable
import java.util.Date
import org.joda.time.DateTime
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

interface PModel: Parcelable {
    var id: Int
    var json: JSONObject
    /**
     * The read helper fills this with the exception text for each required key that fails to
     * parse.
     */
    var errorOnReadable: HashMap<String, String>
}

/**
To extract a value from a JSON PModel
@param fromJSON JSONObject
@param key Identifier
@param isRequired Boolean
 */
@Suppress("IMPLICIT_CAST_TO_ANY")
@PublishedApi
internal inline fun <reified T: Any> PModel.read(fromJSON: JSONObject, key: String, type: Class<T>, isRequired: Boolean = true): T? {
    try {
        // isNull is true for both a missing key and a JSON null, so either one returns null
        // without recording an error.
        return if ( !json.isNull(key) ) {

            val value = if ( type == Int::class.javaPrimitiveType ) {
                fromJSON.getInt(key)
            } else if ( type == Long::class.javaPrimitiveType ) {
                fromJSON.getLong(key)
            } else if ( type == Double::class.javaPrimitiveType ) {
                fromJSON.getDouble(key)
            } else if ( type == Float::class.javaPrimitiveType ) {
                fromJSON.getDouble(key).toFloat()
            } else if ( type == String::class.java ) {
                fromJSON.getString(key)
            } else if ( type == Boolean::class.javaPrimitiveType ) {
                fromJSON.getBoolean(key)
            } else if ( type == JSONObject::class.java ) {
                fromJSON.getJSONObject(key)
            } else if ( type == JSONArray::class.java ) {
                fromJSON.getJSONArray(key)
            } else {
                null
            }

            if ( value != null ) {
                value as T
            } else {
                throw NullPointerException()
            }
        } else {
            null
        }
    } catch (e: JSONException) {
        // Only required keys record the failure. The result is null in both cases.
        if ( isRequired ) { errorOnReadable[key] = e.toString() }
    }
    return null
}

@Suppress("NOTHING_TO_INLINE")
inline operator fun <T: PModel> T.invoke(): T {
    return this
}

fun String.toDate(): Date {
    // An empty string gives the current time instead of a parse failure.
    return if ( isNotEmpty() ) {
        DateTime(this).toDate()
    } else {
        Date()
    }
}

/**
The Class that read expects for T: the primitive one for numbers and booleans
 */
inline fun <reified T: Any> readType(): Class<T> = T::class.javaPrimitiveType ?: T::class.java

/**
To extract a value from this PModel's own json
 */
inline fun <reified T: Any> PModel.read(asKeyword: String, isRequired: Boolean = true): T? {
    return read(json, asKeyword, readType<T>(), isRequired)
}

/**
To extract a value from a JSON object while reading a PModel
 */
inline fun <reified T: Any> PModel.getValue(fromJSON: JSONObject, key: String, isRequired: Boolean = true): T? {
    return read(fromJSON, key, readType<T>(), isRequired)
}
