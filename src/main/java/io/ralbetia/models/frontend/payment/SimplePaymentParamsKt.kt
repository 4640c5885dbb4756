@file:JvmName("SimplePaymentParamsKt")

package io.ralbetia.models.frontend.payment

import org.json.JSONObject

// Nested maps are converted recursively, other values are put as they are
@Suppress("UNCHECKED_CAST")
fun Map<String, Any>.toJson(): JSONObject {
    val json = JSONObject()
    for ((key, value) in this) {
        (value as? Map<String, Any>)?.let { json.put(key, it.toJson()) } ?: json.put(key, value)
    }
    return json
}
