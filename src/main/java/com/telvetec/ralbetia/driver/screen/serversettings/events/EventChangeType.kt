/*
 * Immutable event carrying a settings view holder as sender, a DefaultServer and a type string.
 */
package com.telvetec.ralbetia.driver.screen.serversettings.events

import com.telvetec.ralbetia.driver.screen.serversettings.ServerSettingsViewHolder
import com.telvetec.ralbetia.sdk.serversettings.objects.DefaultServer

class EventChangeType(val sender: ServerSettingsViewHolder, val server: DefaultServer, val type: String)
