/*
 * Stores server settings with Gson in two private SharedPreferences files: one maps each saved
 * server's JSON to its tokens' JSON, and the other keeps the active server's JSON under a single
 * key.
 */
package com.telvetec.ralbetia.sdk.serversettings

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.telvetec.ralbetia.sdk.RalbetiaSDK
import com.telvetec.ralbetia.sdk.serversettings.objects.Server

class ServerPrefs {

    private val KEY_SERVER_SETTINGS = "server-settings-prefs"
    private val KEY_SERVER_ACTIVE = "server-settings-active"
    /**
        Key under which the active Server is stored as JSON.
    */
    private val KEY_ACTIVE = "active-server"

    fun getCustomServerPrefs(): SharedPreferences {
        return RalbetiaSDK.getContext().getSharedPreferences(KEY_SERVER_SETTINGS, Context.MODE_PRIVATE)
    }

    private fun getActiveServerPref(): SharedPreferences {
        return RalbetiaSDK.getContext().getSharedPreferences(KEY_SERVER_ACTIVE, Context.MODE_PRIVATE)
    }

    fun saveActiveServer(server: Server) {
        val editor = getActiveServerPref().edit()
        val json = Gson().toJson(server)
        editor.putString(KEY_ACTIVE, json)
        editor.apply()
    }

    /**
     * Returns the stored JSON string without decoding it, or null when no active server has been
     * saved.
     */
    fun getActiveServer(): Any? {
        return getActiveServerPref().all.get(KEY_ACTIVE)
    }

    /**
     * Clears the whole active-server file, not just the one key.
     */
    fun clearActiveServer() {
        val editor = getActiveServerPref().edit()
        editor.clear()
        editor.apply()
    }

    /**
     * Null tokens are stored as the JSON text null.
     */
    fun saveServer(server: Server, tokens: HashMap<String, String>?) {
        // The server's JSON is the key, the tokens' JSON the value.
        val editor = getCustomServerPrefs().edit()
        val gson = Gson()
        editor.putString(gson.toJson(server), gson.toJson(tokens))
        editor.apply()
    }
    /**
     * The removal only matches if the server serializes to exactly the JSON it had when saved, so
     * a changed name or domain misses the entry.
     */
    fun deleteCustomServer(key: Server) {
        val editor = getCustomServerPrefs().edit()
        val gson = Gson()
        editor.remove(gson.toJson(key))
        editor.apply()
    }

    companion object {
        val instance = ServerPrefs()
    }
}
