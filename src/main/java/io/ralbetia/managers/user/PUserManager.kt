package io.ralbetia.managers.user

import io.ralbetia.models.frontend.PUser

/**
 * Manages the account of the current user.
 */
interface PUserManager {

    /**
     * Each implementation starts with its own default instance, and callers may replace it.
     */
    var user: PUser

    /**
     * Sign up a new user
     */
    fun signUp()

    /**
     * Log the user in
     */
    fun logIn(email: String, password: String)

    /**
     * Log the user out
     */
    fun logOut()

    /**
     * Refresh the user profile
     */
    fun refreshProfile(success: () -> Unit, failure: (String) -> Unit)
}
