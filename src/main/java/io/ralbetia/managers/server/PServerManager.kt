/*
 * Keeps one PServer built from the configured server URL, and switch changes its domain without
 * replacing that object.
 */
package io.ralbetia.managers.server

import io.ralbetia.api.RalbetiaGeneralParameters

class PServerManager(parameters: RalbetiaGeneralParameters) {

    var server = PServer(parameters.serverUrl)
        private set

    fun switch(serverDomain: String) {
        server.domain = serverDomain
    }
}
