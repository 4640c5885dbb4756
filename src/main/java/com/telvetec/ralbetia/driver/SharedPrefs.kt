/*
 * Stores server, current-territory and territory parameter JSON as strings in the app's default
 * SharedPreferences and parses them back when read. The two delegate saves clear their key before
 * writing it. The getters return null when a value is missing or cannot be parsed, and territory
 * parameters fall back to a bundled asset file.
 */
package com.telvetec.ralbetia.driver

import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.telvetec.ralbetia.driver.utility.Helper
import com.telvetec.ralbetia.sdk.parameters.ParametersDelegate

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

object SharedPrefs : ParametersDelegate {
    private const val APP_SERVER_PARAMETERS = "app_server_parameters"
    private const val APP_CURRENT_TERRITORY_PARAMETERS = "app_current_territory_parameters"
    private const val JSON_FILENAME = "app-parameters.json"
    private const val TERRITORY_PARAMETERS = "territory-parameters"
    /**
     * Looked up on every call, so DriverApp must supply a context before any member here is used.
     */
    private fun getPrefs(): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(DriverApp.getAppContext())
    }

    override fun saveParameters(jsonParameters: JSONObject) {
        clearParameters()
        getPrefs()
            .edit()
            .putString(APP_SERVER_PARAMETERS, jsonParameters.toString())
            .apply()
    }

    override fun saveCurrentTerritoryParameters(jsonCurrentTerritoryParams: JSONObject) {
        clearCurrentTerritoryParameters()
        getPrefs()
            .edit()
            .putString(APP_CURRENT_TERRITORY_PARAMETERS, jsonCurrentTerritoryParams.toString())
            .apply()
    }

    override val parameters: JSONObject? get() {
        val string = getPrefs().getString(APP_SERVER_PARAMETERS, null)
        // A stored string that is not valid JSON is logged and returned as null, just as when no
        // value is stored.
        return if (string != null) try {
            JSONObject(string)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        } else null
    }

    override val currentTerritoryParameters: JSONObject? get() {
        val string = getPrefs().getString(APP_CURRENT_TERRITORY_PARAMETERS, null)
        return if (string != null) try {
            JSONObject(string)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        } else null
    }

    fun loadTerritoryParameters(): String? {
        return try {
            // The asset is read before the lookup on every call, so an IOException while reading
            // it returns null even when a saved value exists.
            val def = Helper.readAssets(DriverApp.getAppContext(), JSON_FILENAME)
            getPrefs().getString(TERRITORY_PARAMETERS, def)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Unlike the two delegate saves, this overwrites the key directly without clearing it first.
     */
    fun saveTerritoryParameters(params: JSONObject) {
        getPrefs()
            .edit()
            .putString(TERRITORY_PARAMETERS, params.toString())
            .apply()
    }

    /**
     * Putting null for a key removes it from SharedPreferences, so later reads get their default
     * value.
     */
    private fun clearCurrentTerritoryParameters() {
        getPrefs()
            .edit()
            .putString(APP_CURRENT_TERRITORY_PARAMETERS, null)
            .apply()
    }

    private fun clearParameters() {
        getPrefs()
            .edit()
            .putString(APP_SERVER_PARAMETERS, null)
            .apply()
    }
}
