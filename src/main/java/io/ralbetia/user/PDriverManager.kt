/*
 * Driver-side user manager whose user starts as a fresh driver. Every operation has an empty body,
 * so calls return silently and refreshProfile never invokes its callbacks.
 */
package io.ralbetia.user

import io.ralbetia.models.backend.PDriver
import io.ralbetia.models.frontend.PUser

class PDriverManager : PUserManager {
    override var user: PUser = PDriver()

    override fun signUp() {

    }

    override fun logIn(email: String, password: String) {

    }

    override fun logOut() {

    }

    override fun refreshProfile(success: () -> Unit, failure: (String) -> Unit) {

    }
}
