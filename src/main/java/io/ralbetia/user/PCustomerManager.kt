/*
 * Customer-side user manager whose user starts as a fresh customer. Sign-up, log-in and log-out
 * throw NotImplementedError when called.
 */
package io.ralbetia.user

import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.frontend.PUser

class PCustomerManager : PUserManager {
    override var user: PUser = PCustomer()

    override fun signUp() {
        TODO("not implemented")
    }

    override fun logIn(email: String, password: String) {
        TODO("not implemented")
    }

    override fun logOut() {
        TODO("not implemented")
    }

    /**
     * Neither callback is invoked, so a caller waiting on one gets no answer.
     */
    override fun refreshProfile(success: () -> Unit, failure: (String) -> Unit) {

    }
}
