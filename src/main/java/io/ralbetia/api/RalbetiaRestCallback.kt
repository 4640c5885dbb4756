/*
 * Reports a request's outcome: any response object, or an error string.
 */
package io.ralbetia.api

interface RalbetiaRestCallback {
    fun onSuccess(response: Any)

    fun onFailure(error: String)
}
