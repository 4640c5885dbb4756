/*
 * Storage contract that ParametersManager calls to save the raw parameters JSON and the chosen
 * territory's JSON, plus two nullable JSON getters.
 */
package com.telvetec.ralbetia.sdk.parameters

import org.json.JSONObject

interface ParametersDelegate {
    val parameters: JSONObject?
    val currentTerritoryParameters: JSONObject?
    fun saveParameters(jsonParameters: JSONObject)
    fun saveCurrentTerritoryParameters(jsonCurrentTerritoryParams: JSONObject)
}
