/*
 * Storage that ParametersManager writes to: it exposes the saved server and current-territory
 * parameters and saves new ones.
 */
package io.ralbetia.managers.parameters

import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.models.backend.parameters.PTerritoryParameters

interface ParametersDelegate {

    val parameters: PServerParameters
    val currentTerritoryParameters: PTerritoryParameters

    fun saveParameters(param: PServerParameters)
    fun saveCurrentTerritoryParameters(param: PTerritoryParameters)
}
