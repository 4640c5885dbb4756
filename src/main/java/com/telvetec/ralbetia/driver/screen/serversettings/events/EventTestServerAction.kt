/*
 * Immutable event with a sender of any type, a Server and an optional type string.
 */
package com.telvetec.ralbetia.driver.screen.serversettings.events

import com.telvetec.ralbetia.sdk.serversettings.objects.Server

class EventTestServerAction(val sender: Any, val server: Server, val type: String?)
