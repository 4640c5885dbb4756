/*
 * Keeps the app-wide server parameters and the list of territory parameters in memory, and tracks
 * which territory is current. fetch loads both from Ralbetia.api and saves the server parameters
 * through the storage delegate. It can narrow the list to one key, and it picks the territory
 * itself when only one remains. Choosing a territory saves it, updates Ralbetia's territory and
 * moves the Google zone to that territory's default coordinates. init must run before fetch or
 * setCurrentTerritoryParams, because both use the lateinit storage.
 */
package io.ralbetia.managers.parameters

import io.ralbetia.Ralbetia
import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.models.backend.parameters.PTerritoryParameters

object ParametersManager {

    private lateinit var storage: ParametersDelegate
    private var appParameters: PServerParameters =
        PServerParameters()
    private var territoryParameters = ArrayList<PTerritoryParameters>()
    /**
     * Starts as an empty PTerritoryParameters, and clearCurrentTerritoryParams restores that
     * state.
     */
    private var currentTerritoryParameters =
        PTerritoryParameters()
    private val TAG: String = ParametersManager::class.java.simpleName

    fun init(storage: ParametersDelegate) {
        this.storage = storage
    }

    val serverParameters: PServerParameters
        get() = appParameters

    /**
     * True whenever at least one territory is held, including the single-territory case.
     */
    val isMultiTerritory: Boolean
        get() = territoryParameters.isNotEmpty()


    /**
     * Returns the live list, not a copy, so changes made by callers alter the manager's state.
     */
    fun getTerritoryParameters(): ArrayList<PTerritoryParameters> {
        return territoryParameters
    }

    /**
     * True when territories exist but none has been chosen, judged by the current entry's null
     * territory key.
     */
    fun hasToSetCurrentTerritory(): Boolean {
        return (isMultiTerritory && currentTerritoryParameters.isTerritoryKeyNull())
    }

    fun getCurrentTerritoryParams(): PTerritoryParameters {
        return currentTerritoryParameters
    }

    fun getCurrentTerritoryInfoServiceParam(): String? {
        // An empty URL is treated like a missing one and gives null.
        currentTerritoryParameters.zoneInfos
            .serviceInfoURL?.let { if (it.isNotEmpty()) return it }
        return null
    }

    fun getCurrentTerritoryInfoZoneParam(): String? {
        currentTerritoryParameters.zoneInfos
            .zoneInfoURL?.let { if (it.isNotEmpty()) return it }
        return null
    }

    /**
     * Leaves storage untouched, so the saved territory stays as it was.
     */
    fun clearCurrentTerritoryParams() {
        setCurrentTerritoryParameters(PTerritoryParameters())
    }

    /**
     * A null key, or one that matches nothing, leaves the current territory unchanged.
     */
    fun setCurrentTerritoryParams(territoryKey: String?) {
        territoryKey?.let {
            territoryParameters.forEach {
                // Either the key or the area name may match, and the return below makes the first
                // matching entry win.
                if (it.territoryKey == territoryKey || it.geography.areaName == territoryKey) {
                    setCurrentTerritoryParameters(it)
                    storage.saveCurrentTerritoryParameters(it)
                    // The requests name the chosen territory from now on.
                    Ralbetia.updateTerritory(it.territoryKey)
                    // Reads the field just set, so the zone follows the chosen territory's default
                    // latitude and longitude.
                    Ralbetia.googleAPI.setZone(
                        currentTerritoryParameters.geography
                            .defaultLat,
                        currentTerritoryParameters.geography
                            .defaultLng
                    )

                    return
                }
            }
        }
    }

    fun fetch(
        restrictedTerritoryKey: String? = null,
        success: (PServerParameters, ArrayList<PTerritoryParameters>) -> Unit,
        failure: (error: String, responseCode: Int) -> Unit
    ) {
        Ralbetia.api.getParameters({ regionalParams, territoriesParams ->
            storage.saveParameters(regionalParams)
            setAppParameters(regionalParams)
            setTerritoryParameters(territoriesParams)

            // Restriction runs before the single-entry check, so a restricted key that matches
            // ends with that territory selected as current.
            restrictedTerritoryKey?.let {
                restrictToTerritoryParams(it)
            }
            autoSetTerritoryParamsIfSingle()
            // success receives the unfiltered territoriesParams from the server, not the
            // restricted list.
            return@getParameters success(
                regionalParams, territoriesParams
            )
        }, { error, responseCode -> failure(error, responseCode) })
    }

    fun setTerritoryParameters(territoryParams: ArrayList<PTerritoryParameters>) {
        // Copied first, as the given list may be the one cleared here.
        val params = ArrayList(territoryParams)
        territoryParameters.clear()
        territoryParameters = params
    }

    private fun setAppParameters(param: PServerParameters) {
        appParameters = param
    }

    private fun setCurrentTerritoryParameters(param: PTerritoryParameters) {
        currentTerritoryParameters = param
    }

    private fun autoSetTerritoryParamsIfSingle() {
        if (territoryParameters.size == 1) {
            // For example, a lone territory with key A is selected, saved and sent to Ralbetia
            // with no user choice.
            setCurrentTerritoryParams(territoryParameters.first().territoryKey)
        }
    }

    // Keeps only the first territory whose key matches, or none when no key matches
    private fun restrictToTerritoryParams(forKey: String) {

        val matching = ArrayList<PTerritoryParameters>()

        territoryParameters.forEach {
            if (it.territoryKey == forKey) {
                matching.add(it)
            }
        }

        // An empty result makes both isMultiTerritory and hasToSetCurrentTerritory false.
        territoryParameters = ArrayList(matching.take(1))
    }

}
