/*
 * Forwards the current, new and confirmed passwords unchanged to Ralbetia.api.updatePassword, with
 * UpdatePasswordCallback mapping success and CallbackFailure mapping failures onto the same
 * callback.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback

import io.ralbetia.Ralbetia

internal object UpdatePasswordRequest : (String, String, String, RalbetiaRestClientCallback) -> Unit {
    override fun invoke(currentPassword: String, newPassword: String, confirmedPassword: String, callback: RalbetiaRestClientCallback) {
        Ralbetia.api.updatePassword(currentPassword, newPassword, confirmedPassword, UpdatePasswordCallback(callback), CallbackFailure(callback))
    }
}
