/*
 * Converts a list of PNode results into a JSON object whose "results" array holds each node's
 * json, then reports it through onSuccess.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback

import io.ralbetia.models.backend.PNode

import org.json.JSONArray
import org.json.JSONObject

internal class SearchNodesCallback(private val callback: RalbetiaRestClientCallback) :
    (java.util.ArrayList<PNode>) -> Unit {
    override fun invoke(nodes: ArrayList<PNode>) {
        val json = JSONObject()
        val jsonArray = JSONArray()

        // An empty list still yields an empty "results" array, so the callback is reached either
        // way.
        for (node in nodes) {
            jsonArray.put(node.json)
        }

        json.put("results", jsonArray)

        callback.onSuccess(json, null)
    }
}
