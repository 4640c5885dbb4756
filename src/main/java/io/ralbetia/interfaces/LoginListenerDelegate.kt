/*
 * Callbacks told when a user logs in, with that user, or out.
 */
package io.ralbetia.interfaces

import io.ralbetia.models.frontend.PUser

interface LoginListenerDelegate {
    fun onUserLoggedIn(user: PUser)
    fun onUserLoggedOut()
}
