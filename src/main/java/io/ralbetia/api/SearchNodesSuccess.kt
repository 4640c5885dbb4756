/*
 * Maps each object in the response's results array to a PNode, keeping the array order, and passes
 * the list to the callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PNode
import org.json.JSONArray
import org.json.JSONObject

class SearchNodesSuccess(private val success: (ArrayList<PNode>) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(nodeResponse: JSONObject) {
        val jsonArray: JSONArray = nodeResponse.getJSONArray("results")
        val list = ArrayList<PNode>()

        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray[i]
            // The cast throws if an element is not a JSON object.
            list.add(PNode(jsonObject as JSONObject))
        }

        success.invoke(list)
    }
}
