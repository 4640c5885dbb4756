/*
 * Immutable event pairing a server name string with a Server object.
 */
package com.telvetec.ralbetia.driver.screen.serversettings.events

import com.telvetec.ralbetia.sdk.serversettings.objects.Server

class EventValidateServerAction(val serverName: String, val server: Server)
