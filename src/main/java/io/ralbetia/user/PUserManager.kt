/*
 * Shared contract for user managers: holds the current user and defines the account actions and a
 * callback-based profile refresh.
 */
package io.ralbetia.user

import io.ralbetia.models.frontend.PUser

interface PUserManager {
    var user: PUser

    fun signUp()

    fun logIn(email: String, password: String)

    fun logOut()

    fun refreshProfile(success: () -> Unit, failure: (String) -> Unit)
}
