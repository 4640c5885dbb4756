/*
 * Immutable event carrying only the Server that a delete action concerns.
 */
package com.telvetec.ralbetia.driver.screen.serversettings.events

import com.telvetec.ralbetia.sdk.serversettings.objects.Server

class EventDeleteServerAction(val server: Server)
