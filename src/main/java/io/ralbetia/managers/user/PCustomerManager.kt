/*
 * Implements PUserManager for customers, with a new PCustomer as the current user until it is
 * reassigned.
 */
package io.ralbetia.managers.user

import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.frontend.PUser

class PCustomerManager : PUserManager {
    /**
     * PCustomer must be a PUser subtype to be assigned here.
     */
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

    override fun refreshProfile(success: () -> Unit, failure: (String) -> Unit) {
    }
}
