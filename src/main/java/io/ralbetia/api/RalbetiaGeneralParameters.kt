/*
 * Mutable connection settings read by the API clients; serverTerritory and token may be null.
 */
package io.ralbetia.api

import io.ralbetia.RalbetiaUserType

interface RalbetiaGeneralParameters {
    var serverUrl: String
    var appVersion: String
    var serverTerritory: String?
    var userType: RalbetiaUserType
    var token: String?
}
