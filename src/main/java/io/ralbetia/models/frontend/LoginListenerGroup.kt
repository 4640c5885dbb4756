/*
 * Passes each login and logout event on to every subscriber given at construction, in the order
 * they were passed.
 */
package io.ralbetia.models.frontend

import io.ralbetia.interfaces.LoginListenerDelegate

class LoginListenerGroup(vararg subscribers: LoginListenerDelegate) : LoginListenerDelegate {
    private val subscribers = subscribers

    override fun onUserLoggedIn(user: PUser) {
        // If a subscriber throws, the subscribers after it are not called.
        subscribers.forEach { it.onUserLoggedIn(user) }
    }

    override fun onUserLoggedOut() {
        subscribers.forEach { it.onUserLoggedOut() }
    }
}
