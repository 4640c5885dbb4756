/*
 * Tracks which backend server the SDK talks to and the auth tokens stored for each server. Saved
 * servers live in ServerPrefs as a map from a JSON string of the server (name, domain, and a type
 * for built-in servers) to a JSON object of tokens, and initSavedServersList parses that map back
 * into Server keys on every call. The active server is held both in the activeServer field and in
 * ServerPrefs, through setActiveServer. initActiveServer, or another call that sets the active
 * server, must run before initServersList and getActiveServerName, which dereference the field
 * with !!. Tokens are keyed by type for built-in servers and by domain for custom ones, and saved
 * entries are matched by server name.
 */
package com.telvetec.ralbetia.sdk.serversettings

import android.content.Context

import com.telvetec.ralbetia.sdk.RalbetiaSDK
import com.telvetec.ralbetia.sdk.User
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClient
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest
import com.telvetec.ralbetia.sdk.serversettings.objects.CustomServer
import com.telvetec.ralbetia.sdk.serversettings.objects.DefaultServer
import com.telvetec.ralbetia.sdk.serversettings.objects.Server

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedList

import org.json.JSONObject

object ServerManager {
    /**
     * Passed as the second argument when a server's token is written to user preferences in
     * setToken.
     */
    private const val KEY_SERVER_MANAGER = "save-from-server-manager"
    /**
     * In-memory copy of the active server; getActiveServer refreshes it from preferences, while
     * initServersList and getActiveServerName read it directly.
     */
    private var activeServer: Server? = null

    val scheme: String
        get() = "https://"

    /**
     * Builds a fresh list of the 27 built-in servers on each call, all sharing one type; a null
     * type falls back to the TEST value. List order sets the display order in initServersList and
     * the fallback pick in initDefaultActiveServer, which uses the first entry when no domain
     * matches.
     */
    private fun setDefaultServerList(defaultBuildType: String?): LinkedList<DefaultServer> {
        val buildType = defaultBuildType ?: DefaultServer.Type.TEST.value

        val slide = DefaultServer("Network 1", "network1.example", buildType)
        val tadIdfm = DefaultServer("Network 2", "network2.platform.example", buildType)
        val tao = DefaultServer("Network 3", "network3.platform.example", buildType)
        val ralbetia = DefaultServer("Network 4", "network4.platform.example", buildType)
        val ralbetiaShuttle = DefaultServer("Network 5", "network5.platform.example", buildType)
        val chelles = DefaultServer("Network 6", "network6.platform.example", buildType)
        val lille = DefaultServer("Network 7", "network7.platform.example", buildType)
        val padova = DefaultServer("Network 8", "network8.platform.example", buildType)
        val free2Move = DefaultServer("Network 9", "network9.platform.example", buildType)
        val safir = DefaultServer("Network 10", "network10.platform.example", buildType)
        val lasaire = DefaultServer("Network 11", "network11.platform.example", buildType)
        val icila = DefaultServer("Network 12", "network12.platform.example", buildType)
        val plusDePeps = DefaultServer("Network 13", "network13.platform.example", buildType)
        val mtr = DefaultServer("Network 14", "network14.platform.example", buildType)
        val clamExpress = DefaultServer("Network 15", "network15.platform.example", buildType)
        val resalib = DefaultServer("Network 16", "network16.platform.example", buildType)
        val cts = DefaultServer("Network 17", "network17.platform.example", buildType)
        val mouveo = DefaultServer("Network 18", "network18.platform.example", buildType)
        val celering = DefaultServer("Network 19", "network19.platform.example", buildType)
        val resago = DefaultServer("Network 20", "network20.platform.example", buildType)
        val tcl = DefaultServer("Network 21", "network21.platform.example", buildType)
        val flexHop = DefaultServer("Network 22", "network17.platform.example", buildType)
        val sam = DefaultServer("Network 23", "network23.platform.example", buildType)
        val resagoAmetis = DefaultServer("Network 24", "network24.platform.example", buildType)
        val wdwNow = DefaultServer("Network 25", "network25.platform.example", buildType)
        val aleop = DefaultServer("Network 26", "network26.platform.example", buildType)
        val callConnect = DefaultServer("Network 27", "network27.platform.example", buildType)

        val list = LinkedList<DefaultServer>()
        list.add(slide)
        list.add(tadIdfm)
        list.add(tao)
        list.add(ralbetia)
        list.add(ralbetiaShuttle)
        list.add(chelles)
        list.add(lille)
        list.add(padova)
        list.add(free2Move)
        list.add(safir)
        list.add(lasaire)
        list.add(icila)
        list.add(plusDePeps)
        list.add(mtr)
        list.add(clamExpress)
        list.add(resalib)
        list.add(cts)
        list.add(mouveo)
        list.add(celering)
        list.add(resago)
        list.add(tcl)
        list.add(flexHop)
        list.add(sam)
        list.add(resagoAmetis)
        list.add(wdwNow)
        list.add(aleop)
        list.add(callConnect)

        return list
    }

    // Default servers already present among the saved servers are left out.
    private fun initDefaultServerList(defaultBuildType: String?): LinkedList<DefaultServer> {
        val defaultServerList = setDefaultServerList(defaultBuildType)
        val savedServerList = initSavedServersList()
        val serversToRemove = mutableListOf<DefaultServer>()

        if (!savedServerList.isNullOrEmpty()) {
            savedServerList.forEach {
                if (it.key is DefaultServer) {
                    for (i in 0 until defaultServerList.size) {
                        // A built-in is dropped when a saved built-in server has the same name, or
                        // a name containing its domain. Matches are collected first and removed
                        // after the loop, because removing from defaultServerList while indexing
                        // it would shift the indices.
                        if (it.key.name == defaultServerList[i].name || it.key.name.contains(defaultServerList[i].domain))
                            serversToRemove.add(defaultServerList[i])
                    }
                }
            }
        }

        if (serversToRemove.isNotEmpty()) {
            serversToRemove.forEach {
                defaultServerList.remove(it)
            }
        }

        return defaultServerList
    }

    /**
     * Rebuilds the saved-server map from preferences on every call, so each caller sees current
     * storage but pays for a full parse. The presence of a type field decides whether a key
     * becomes a DefaultServer or a CustomServer.
     */
    private fun initSavedServersList(): HashMap<Server, HashMap<String, String>> {
        val serverList = HashMap<Server, HashMap<String, String>>()
        for (savedServer in getSavedServers()) {
            val jsonKey = JSONObject(savedServer.key)
            val key = if (jsonKey.has("type")) DefaultServer(jsonKey.getString("name"), jsonKey.getString("domain"), jsonKey.getString("type")) else CustomServer(jsonKey.getString("name"), jsonKey.getString("domain"))

            val tokens = HashMap<String, String>()
            // An empty token object is stored as the literal text {}, and such entries get an
            // empty token map without parsing. Every token value is cast to String, so a
            // non-string value in storage throws ClassCastException.
            val hasTokens = savedServer.value.toString() != "{}"
            if (hasTokens) {
                val jsonValues = JSONObject(savedServer.value.toString())
                val iterJSONValues = jsonValues.keys()

                iterJSONValues.forEach { serverRegisteredKey ->
                    tokens[serverRegisteredKey] = jsonValues[serverRegisteredKey] as String
                }
            }

            serverList[key] = tokens
        }
        return serverList
    }

    /**
     * The last server whose domain equals the argument wins. With no match, i stays 0, so an
     * unknown domain selects the first built-in server, Network 1. The chosen entry gets the given
     * type and is made active and persisted.
     */
    fun initDefaultActiveServer(domain: String, type: String): DefaultServer {
        val defaultServerList = setDefaultServerList(null)
        var i = 0
        defaultServerList.forEachIndexed { index, serv ->
            if (serv.domain == domain) i = index
        }
        defaultServerList[i].type = type
        setActiveServer(defaultServerList[i])
        return defaultServerList[i]
    }

    /**
     * Orders entries as the active server first, then saved servers, then the remaining built-ins,
     * relying on LinkedHashMap insertion order; saved servers come out in HashMap order. The
     * Boolean says whether a token exists: a getToken lookup for the active server, a non-empty
     * token map for saved ones, and always false for built-ins. Entries sharing the active
     * server's name are skipped so that it appears once.
     */
    fun initServersList(defaultBuildType: String): LinkedHashMap<Server, Boolean> {
        val savedServerList = initSavedServersList()
        val defaultServerList = initDefaultServerList(defaultBuildType)

        val serverList = LinkedHashMap<Server, Boolean>()
        serverList[activeServer!!] = getToken(activeServer!!) != null

        if (savedServerList.isNotEmpty()) {
            savedServerList.forEach {
                if (!it.key.name.equals(activeServer!!.name)) serverList[it.key] = it.value.isNotEmpty()
            }
        }

        defaultServerList.forEach {
            if (!it.name.equals(activeServer!!.name)) serverList[it] = false
        }
        return serverList
    }

    /**
     * Returns the three type values in the fixed order test, prod, training.
     */
    fun getTypeList(): List<String> {
        val list = ArrayList<String>()

        list.add(DefaultServer.Type.TEST.value)
        list.add(DefaultServer.Type.PROD.value)
        list.add(DefaultServer.Type.TRAINING.value)

        return list
    }

    /**
     * Raw preference map: keys are serialized servers and values their serialized token objects.
     */
    private fun getSavedServers(): MutableMap<String, *> {
        return ServerPrefs.instance.getCustomServerPrefs().all
    }

    fun formatDomain(server: Server): String {
        return if (server is DefaultServer) {
            scheme + server.type + "." + server.domain
        } else {
            server.domain
        }
    }

    /**
     * Updates the field and persists the server; clearing before saving leaves only the new server
     * stored.
     */
    fun setActiveServer(activeServer: Server) {
        this.activeServer = activeServer
        ServerPrefs.instance.clearActiveServer()
        ServerPrefs.instance.saveActiveServer(activeServer)
    }

    // A stored default server with an unknown type is ignored.
    private fun getActiveServerPref(): Server? {
        var activeServer: Server? = null
        if (ServerPrefs.instance.getActiveServer() != null) {
            // Fields are read with getString, so stored JSON that lacks name or domain throws
            // JSONException.
            val jsonServer = JSONObject(ServerPrefs.instance.getActiveServer() as String)
            if (jsonServer.has("type")) {
                if (jsonServer.getString("type") == DefaultServer.Type.TEST.value || jsonServer.getString("type") == DefaultServer.Type.PROD.value || jsonServer.getString("type") == DefaultServer.Type.TRAINING.value) {
                    activeServer = DefaultServer(jsonServer.getString("name"), jsonServer.getString("domain"), jsonServer.getString("type"))
                }
            } else {
                activeServer = CustomServer(jsonServer.getString("name"), jsonServer.getString("domain"))
            }
        }
        return activeServer
    }

    /**
     * Finds the saved entry whose name equals the stored active server's name and returns the
     * saved key object rather than the preference copy. The last match wins, and a missing
     * preference yields null.
     */
    private fun getActiveServerFromSavedServers(): Server? {
        val savedServersList = initSavedServersList()
        var activeServerFromList: Server? = null

        val activeServerPref = getActiveServerPref()

        savedServersList.forEach {
            if (it.key.name == activeServerPref?.name) activeServerFromList = it.key
        }
        return activeServerFromList
    }

    /**
     * Prefers the saved-server entry, then the stored preference. Each branch repeats its lookup,
     * so storage is parsed again to produce the returned value.
     */
    fun getCustomActiveServer(): Server? {
        return if (getActiveServerFromSavedServers() != null) {
            getActiveServerFromSavedServers()
        } else {
            if (getActiveServerPref() != null) {
                getActiveServerPref()
            } else {
                null
            }
        }
    }

    /**
     * Tries the matching saved server, then the stored active-server preference, then a built-in
     * chosen by domain. Each path calls setActiveServer, so the result is both cached and
     * persisted.
     */
    fun initActiveServer(defaultDomainIfNeeded: String, defaultTypeIfNeeded: String): Server {
        val activeServerFromSavedServers = getActiveServerFromSavedServers()
        if (activeServerFromSavedServers != null) {
            setActiveServer(activeServerFromSavedServers)
            return activeServerFromSavedServers
        }

        val activeServerPref = getActiveServerPref()
        if (activeServerPref != null) {
            setActiveServer(activeServerPref)
            return activeServerPref
        }

        return initDefaultActiveServer(defaultDomainIfNeeded, defaultTypeIfNeeded)
    }

    /**
     * A readable preference replaces the cached field; otherwise the last value set in memory is
     * returned, which may be null.
     */
    fun getActiveServer(): Server? {
        val active = getActiveServerPref()
        if (active != null) activeServer = active
        return activeServer
    }

    fun saveServer(server: Server, tokens: HashMap<String, String>?) {
        ServerPrefs.instance.saveServer(server, tokens)
    }

    fun deleteCustomServer(key: Server) {
        ServerPrefs.instance.deleteCustomServer(key)
    }

    /**
     * Replaces every saved entry with a matching name by the given server object while keeping
     * that entry's tokens; an empty map is passed on when it has none. A server that is not yet
     * saved is not added.
     */
    private fun updateServer(server: Server) {
        val savedServerList = initSavedServersList()
        savedServerList.forEach {
            if (it.key.name == server.name) {
                deleteCustomServer(it.key)
                if (it.value.isNotEmpty()) {
                    saveServer(server, it.value)
                } else {
                    saveServer(server, hashMapOf())
                }
            }
        }
    }

    /**
     * Merges into the token map of the saved entry with the same name, or into a new map if there
     * is none. A built-in server with type t stores under key t and a custom server under its
     * domain, overwriting any token already there.
     */
    fun storeToken(server: Server, token: String) {
        val savedServerList = initSavedServersList()
        var savedToken = hashMapOf<String, String>()

        savedServerList.forEach {
            if (it.key.name == server.name) savedToken = it.value
        }
        savedToken[if (server is DefaultServer) server.type else server.domain] = token
        saveServer(server, savedToken)
    }

    fun deleteCustomToken() {
        val savedServerList = initSavedServersList()
        val activeServer = getActiveServer()
        // Removes one token of the active server: for a built-in, the last key containing its
        // type; for a custom server, the key equal to its domain. Throws NullPointerException if
        // no server is active and at least one server is saved.
        var keyDesiredToRemove = ""

        savedServerList.forEach {
            // The copy lets the map be edited without touching the parsed entry being iterated.
            val tokens = HashMap<String, String>(it.value.toMap())
            if (activeServer!!.name == it.key.name) {
                if (activeServer is DefaultServer) {
                    tokens.forEach { token ->
                        if (token.key.contains(activeServer.type)) keyDesiredToRemove = token.key
                    }
                } else {
                    tokens.forEach { token ->
                        if (token.key == activeServer.domain) keyDesiredToRemove = token.key
                    }
                }
                // Only the active server's own tokens are saved back.
                tokens.remove(keyDesiredToRemove)
                saveServer(activeServer, tokens)
            }
        }
    }

    /**
     * Points the REST client at the candidate server and issues a service-zones request whose
     * outcome goes to the callback. It then restores the previous URL right after the request call
     * returns, not when the callback runs.
     */
    fun testServerResponse(server: Server, callback: RalbetiaRestClientCallback) {
        val previousUrl = RalbetiaRestClient.getServerUrl()
        val domain = formatDomain(server)

        RalbetiaRestClient.setServerUrl(domain)
        RalbetiaRestClientRequest.getServiceZones(callback)
        resetActiveServer(previousUrl)
    }

    /**
     * Refreshes the saved entry for the server and copies its token into user preferences if one
     * exists. Only when the app is running does it make the server active and reinitialize the SDK
     * with the current user type and the server's URL, taken from formatDomain or the raw domain.
     */
    fun setServer(context: Context, server: Server, appIsLaunched: Boolean) {
        updateServer(server)
        val token = getToken(server)
        if (token != null) {
            setToken(token)
        }
        if (appIsLaunched) {
            val domain = if (server is CustomServer) server.domain else formatDomain(server)
            setActiveServer(server)
            RalbetiaSDK.initialize(context, RalbetiaSDK.getUserType(), domain, false)
        }
    }

    /**
     * Existing user data is cleared first, so only this token remains stored.
     */
    private fun setToken(activeToken: String) {
        User.UserPreferences.getInstance().clearUserData()
        User.UserPreferences.getInstance().saveUser(activeToken, KEY_SERVER_MANAGER)
    }

    /**
     * Matches saved entries by name. For a built-in server, any token key containing its type
     * matches (a substring check), while a custom server needs a key equal to its domain. The last
     * match wins, and null means none was found.
     */
    fun getToken(activeServer: Server): String? {
        val savedServerList = initSavedServersList()
        var storedToken: String? = null

        savedServerList.forEach { server ->
            if (activeServer is DefaultServer) {
                if (activeServer.name == server.key.name) HashMap(server.value.toMap()).forEach { token -> if (token.key.contains(activeServer.type)) storedToken = token.value }
            } else {
                if (activeServer.name == server.key.name) HashMap(server.value.toMap()).forEach { token -> if (token.key == activeServer.domain) storedToken = token.value }
            }
        }
        return storedToken
    }

    fun hasToken(server: Server): Boolean {
        return this.getToken(server) != null
    }

    /**
     * Only the REST client URL is restored; the active-server field and preferences are left as
     * they are.
     */
    private fun resetActiveServer(previousUrl: String) {
        RalbetiaRestClient.setServerUrl(previousUrl)
    }

    /**
     * Built-in servers show as their name plus their upper-cased type, so Network 1 with type t
     * gives Network 1 T. Reads the cached field without refreshing it, and throws if no server has
     * been set.
     */
    fun getActiveServerName(): String {
        val serverName = (if (activeServer is DefaultServer) {
            activeServer!!.name + " " + (activeServer as DefaultServer).type.toUpperCase()
        } else {
            activeServer!!.name
        })
        return serverName
    }
}
