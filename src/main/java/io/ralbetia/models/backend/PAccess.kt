package io.ralbetia.models.backend

import org.json.JSONObject

/**
 * A place's access needs ("extras_access").
 */
class PAccess(private val json: JSONObject) {
    fun isAccess(): Boolean = json.optBoolean("is_access", false)
}
