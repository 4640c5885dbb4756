package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.read
import io.ralbetia.models.frontend.readType
import org.json.JSONException
import org.json.JSONObject

/**
 * Readers used by the backend models. Each gives null for a missing key or a JSON null; those
 * that take an error map record there why a key could not be read.
 */

/** The key's value in the given object, failures recorded in this model's errorOnReadable. */
inline fun <reified T: Any> PModel.readable(key: String, fromJSON: JSONObject): T? = read(fromJSON, key, readType<T>())

/** The key's value in the given object as T, or null when missing or of another type. */
inline fun <reified T: Any> fieldMap(fromJSON: JSONObject, key: String): T? = fromJSON.typedValue<T>(key)

/** The key's value as T (numbers converted), or null when missing or of another type. */
inline fun <reified T> JSONObject.typedValue(key: String): T? {
    if (isNull(key)) return null
    val value = when (T::class) {
        Double::class -> optDouble(key)
        Int::class -> optInt(key)
        else -> opt(key)
    }
    return value as? T
}

/** Runs the read; a JSONException is recorded under the key and gives null. */
inline fun <T> safeCall(key: String, errorOnReadable: HashMap<String, String>, read: () -> T): T? {
    return try {
        read()
    } catch (e: JSONException) {
        errorOnReadable[key] = e.toString()
        null
    }
}

fun JSONObject.readInt(key: String): Int? = if (isNull(key)) null else optInt(key)

fun JSONObject.readString(key: String): String? = if (isNull(key)) null else optString(key)

fun JSONObject.readJson(key: String): JSONObject? = if (isNull(key)) null else optJSONObject(key)

/** Hands the key's value to the block when it is present and of type T. */
inline fun <reified T> JSONObject.ifPresent(key: String, block: (T) -> Unit) {
    typedValue<T>(key)?.let(block)
}
