/*
 * Feeds a RecyclerView one row per Server, taken from the keys of the map given at construction or
 * to updateServerList. Rows appear in that map's iteration order. Each bind marks a row active
 * when its name matches ServerManager's active server, and shows the logged-in indicator when
 * ServerManager has a token for that server.
 */
package com.telvetec.ralbetia.driver.screen.serversettings

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telvetec.ralbetia.driver.R
import com.telvetec.ralbetia.sdk.serversettings.ServerManager
import com.telvetec.ralbetia.sdk.serversettings.objects.Server

class ServerSettingsAdapter(private var serverList: MutableMap<Server, Boolean>, val context: Context) :
    RecyclerView.Adapter<ServerSettingsViewHolder>() {
    /**
     * Server keys copied from the map, indexed by adapter position.
     */
    private var serversList: ArrayList<Server>
    /**
     * Map values copied in the same order as serversList.
     */
    private var serversTokens: ArrayList<Boolean>

    init {
        this.serversList = ArrayList(serverList.keys)
        this.serversTokens = ArrayList(serverList.values)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerSettingsViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val listItem = layoutInflater.inflate(R.layout.cell_server_setting, parent, false)
        return ServerSettingsViewHolder(listItem)
    }

    override fun onBindViewHolder(holder: ServerSettingsViewHolder, position: Int) {
        holder.bindView(serversList[position])
        // Only ever turns active mode on.
        if (serversList[position].name == ServerManager.initActiveServer("wdw-now.ralbetia.io", "release").name) {
            holder.enableActiveMode()
        }
        holder.showLogInUser(ServerManager.getToken(serversList[position]) != null)
    }

    override fun getItemCount(): Int {
        return serversList.size
    }

    /**
     * Replaces both copies and redraws every row.
     */
    fun updateServerList(updatedServerList: MutableMap<Server, Boolean>) {
        serversList = ArrayList(updatedServerList.keys)
        serversTokens = ArrayList(updatedServerList.values)
        notifyDataSetChanged()
    }
}
