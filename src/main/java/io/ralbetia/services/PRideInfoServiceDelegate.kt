/*
 * Callback contract through which the ride info service reports each refresh outcome.
 */
package io.ralbetia.services

interface PRideInfoServiceDelegate {
    fun didUpdateRideInfo()
    fun didFailedUpdate(error: String, code: Int)
}
