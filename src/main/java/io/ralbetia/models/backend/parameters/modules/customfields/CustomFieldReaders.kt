package io.ralbetia.models.backend.parameters.modules.customfields

import io.ralbetia.models.frontend.PModel
import org.json.JSONException
import org.json.JSONObject

/**
 * json("key", default): the key's text, or the default when it is missing or null.
 */
operator fun JSONObject.invoke(key: String, default: String): String =
    if (isNull(key)) default else getString(key)

/**
 * The key's value in this model's json as T, or null when it is missing, null or of another type;
 * a value that cannot be read is recorded in errorOnReadable.
 */
inline fun <reified T> PModel.parseReadable(key: String): T? {
    if (json.isNull(key)) return null
    return try {
        when (T::class) {
            Int::class -> json.getInt(key) as T
            Boolean::class -> json.getBoolean(key) as T
            String::class -> json.getString(key) as T
            else -> json.get(key) as? T
        }
    } catch (e: JSONException) {
        errorOnReadable[key] = e.toString()
        null
    }
}
