@file:JvmName("RalbetiaRestBuilderKt")

package io.ralbetia.api

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import org.json.JSONArray
import org.json.JSONObject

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
