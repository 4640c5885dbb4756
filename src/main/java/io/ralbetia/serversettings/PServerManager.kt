package io.ralbetia.serversettings

import io.ralbetia.api.RalbetiaGeneralParameters

class PServerManager(private val parameters: RalbetiaGeneralParameters) {

    var server: PServer
        private set

    init {
        server = PServer(parameters.serverUrl)
    }

    /**
     * Changes the domain in place, so every holder of server sees it, and the requests' server.
     */
    fun switch(serverDomain: String) {
        server.domain = serverDomain
        parameters.serverUrl = serverDomain
    }
}
