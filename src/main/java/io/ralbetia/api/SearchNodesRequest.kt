/*
 * Starts a node search for the query through Ralbetia.api, with SearchNodesCallback mapping
 * results and CallbackFailure mapping failures onto one callback.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback

import io.ralbetia.Ralbetia

internal object SearchNodesRequest : (String, RalbetiaRestClientCallback) -> Unit {
    override fun invoke(query: String, callback: RalbetiaRestClientCallback) {
        Ralbetia.api.searchNodes(query, null, null, null, SearchNodesCallback(callback), CallbackFailure(callback))
    }
}
