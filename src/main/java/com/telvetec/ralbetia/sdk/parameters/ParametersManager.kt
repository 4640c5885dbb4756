/*
 * Keeps the server-wide parameters and a list of per-territory parameters in memory, and picks a
 * current territory from that list. fetch requests the parameters and stores the raw response
 * through the delegate. It then parses "regional" into the server parameters and "locals" into the
 * territory list, can narrow the list to one key, selects the territory when exactly one remains,
 * and finally calls the caller's callback. init must run first, because fetch's success path and a
 * matching setCurrentTerritoryParams both use the lateinit storage.
 */
package com.telvetec.ralbetia.sdk.parameters

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClient
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError
import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.models.backend.parameters.PTerritoryParameters
import org.json.JSONArray
import org.json.JSONObject

object ParametersManager {

    /**
     * Set only by init; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var storage: ParametersDelegate
    private var appParameters: PServerParameters = PServerParameters()
    private var _territoryParameters: ArrayList<PTerritoryParameters> = arrayListOf()
    val serverParameters: PServerParameters
        get() = appParameters
    val territoryParameters
        get() = _territoryParameters
    private var currentTerritoryParameters: PTerritoryParameters = PTerritoryParameters()
    val currentTerritoryParams
        get() = currentTerritoryParameters

    fun init(storage: ParametersDelegate) {
        this.storage = storage
    }

    fun clearCurrentTerritoryParams(){
        currentTerritoryParameters = PTerritoryParameters()
    }

    /**
     * A null key, or a key that matches neither a territoryKey nor an areaName, leaves the current
     * territory unchanged.
     */
    fun setCurrentTerritoryParams(territoryKey: String?) {
        if (territoryKey == null) return
        // The loop does not stop at a match: with two matches, each is saved and sent to the REST
        // client in turn, and the last one stays current.
        territoryParameters.forEachIndexed { index, _ ->
            if (territoryParameters[index].territoryKey == territoryKey
                    || territoryParameters[index].geography.areaName == territoryKey) {
                val territoryParameters = territoryParameters[index]
                currentTerritoryParameters = PTerritoryParameters(territoryParameters.json)
                storage.saveCurrentTerritoryParameters(territoryParameters.json)
                RalbetiaRestClient.setServerTerritory(currentTerritoryParameters.territoryKey)
            }
        }
    }

    /**
     * Fetches the parameters from the server and updates the parameters in memory.
     * @param restrictedTerritoryKey if non-null, this ParameterManager will discard all but the desired territory
     */
    fun fetch(restrictedTerritoryKey: String? = null, callback: RalbetiaRestClientCallback) {
        RalbetiaRestClientRequest.getParameters(object : RalbetiaRestClientCallback() {
            override fun onSuccess(response: JSONObject, popup: JSONPopup?) {
                // The raw response is stored before parsing; org.json's getJSONObject and
                // getJSONArray throw if "regional" or "locals" is missing or has another type.
                storage.saveParameters(response)
                setAppParameters(response.getJSONObject("regional"))
                setTerritoryParameters(response.getJSONArray("locals"))
                // Narrowing runs before the single-territory check. With locals keyed A, B and C
                // and restrictedTerritoryKey B, the list becomes [B] and B becomes current; with
                // an absent key, the list is empty and the current territory stays as it was.
                if (restrictedTerritoryKey != null) {
                    restrictToTerritoryParams(restrictedTerritoryKey)
                }
                autoSetTerritoryParamsIfSingle()
                callback.onSuccess(response, popup)
            }

            // Failures are passed on unchanged, and all in-memory parameters stay as they were.
            override fun onFailed(code: RalbetiaRestErrorCode, error: String, serverResponse: JSONError?) {
                callback.onFailed(code, error, serverResponse)
            }

            override fun onAuthenticationFailed(error: JSONError) {
                callback.onAuthenticationFailed(error)
            }
        })
    }

    /**
     * Unlike fetch, this replaces the server parameters without passing anything to storage.
     */
    fun setAppParameters(params: PServerParameters) {
        appParameters = params
    }
    fun setTerritoryParameters(territoryParams: ArrayList<PTerritoryParameters>){
        // This empties the list previously returned by territoryParameters before the reference is
        // replaced; the given list is copied first, as it may be that same list.
        val params = ArrayList(territoryParams)
        _territoryParameters.clear()
        _territoryParameters = params
    }

    //region private
    private val TAG = ParametersManager::class.java.simpleName

    private fun setAppParameters(jsonParameters: JSONObject?) {
        if (jsonParameters == null) return
        appParameters = PServerParameters(jsonParameters)
    }

    private fun setCurrentTerritoryParameters(jsonCurrentParams: JSONObject?) {
        if (jsonCurrentParams == null) return
        currentTerritoryParameters = PTerritoryParameters(jsonCurrentParams)
    }

    private fun setTerritoryParameters(jsonTerritoriesParameters: JSONArray?) {
        if (jsonTerritoriesParameters == null) return
        // Clears and refills the same list object, so a list obtained earlier from
        // territoryParameters sees the new contents; an element that is not a JSONObject makes the
        // cast throw.
        _territoryParameters.clear()
        for (i in 0 until jsonTerritoriesParameters.length()) {
            val jsonObject = jsonTerritoriesParameters.get(i) as JSONObject
            val parameters = PTerritoryParameters(jsonObject)
            _territoryParameters.add(parameters)
        }
    }

    internal fun autoSetTerritoryParamsIfSingle(){
        // With zero territories, or with more than one, nothing is selected.
        if (territoryParameters.size == 1){
            setCurrentTerritoryParams(territoryParameters.first().territoryKey)
        }
    }

    internal fun restrictToTerritoryParams(forKey: String){
        // Matches on territoryKey only, not areaName, and replaces the list reference, so lists
        // obtained earlier keep their old contents.
        val filtered = _territoryParameters.filter { it.territoryKey == forKey }
        // Only the first match is kept; when no territory has forKey, none is.
        _territoryParameters = ArrayList(filtered.take(1))
    }
    //endregion
}
