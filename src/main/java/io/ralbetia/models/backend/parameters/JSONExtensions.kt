package io.ralbetia.models.backend.parameters

import io.ralbetia.models.frontend.StringRepresentable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Readers for the parameter models: a missing key or a JSON null gives null. The forms that take
 * an error map record there why a required key could not be read.
 */
private inline fun <T> JSONObject.readOrNull(key: String, errorOnReadable: HashMap<String, String>?, reader: () -> T): T? {
    if (isNull(key)) {
        errorOnReadable?.put(key, "No value for $key")
        return null
    }
    return try {
        reader()
    } catch (e: JSONException) {
        errorOnReadable?.put(key, e.toString())
        null
    }
}

fun JSONObject.getNullableString(key: String, errorOnReadable: HashMap<String, String>? = null): String? =
    readOrNull(key, errorOnReadable) { getString(key) }

fun JSONObject.getNullableObject(key: String, errorOnReadable: HashMap<String, String>? = null): JSONObject? =
    readOrNull(key, errorOnReadable) { getJSONObject(key) }

fun JSONObject.getNullableBoolean(key: String, errorOnReadable: HashMap<String, String>? = null): Boolean? =
    readOrNull(key, errorOnReadable) { getBoolean(key) }

/**
 * The enum constant whose stringValue is the key's text; an unknown text gives null.
 */
inline fun <reified E> JSONObject.getNullableEnum(key: String, errorOnReadable: HashMap<String, String>? = null): E?
        where E : Enum<E>, E : StringRepresentable {
    val text = getNullableString(key, errorOnReadable) ?: return null
    return enumValues<E>().find { it.stringValue == text }
}

/**
 * Reads a value of the given class (Int, Long, Double, Boolean, String, JSONObject, JSONArray), or
 * the raw value when no class is given.
 */
@Suppress("UNCHECKED_CAST")
fun <T> JSONObject.safeGet(key: String, type: Class<T>?): T? {
    if (isNull(key)) return null
    val value: Any = when (type) {
        Int::class.javaPrimitiveType, Int::class.javaObjectType -> getInt(key)
        Long::class.javaPrimitiveType, Long::class.javaObjectType -> getLong(key)
        Double::class.javaPrimitiveType, Double::class.javaObjectType -> getDouble(key)
        Float::class.javaPrimitiveType, Float::class.javaObjectType -> getDouble(key).toFloat()
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> getBoolean(key)
        String::class.java -> getString(key)
        JSONObject::class.java -> getJSONObject(key)
        JSONArray::class.java -> getJSONArray(key)
        else -> get(key)
    }
    return value as T
}

/**
 * Like safeGet, with a default for a missing key.
 */
fun <T> JSONObject.optional(key: String, type: Class<T>?, default: T?): T? =
    if (isNull(key)) default else safeGet(key, type)
