/*
 * Contract for paying outside the app: pay answers through its callbacks, and onActivityResult
 * relays the returned activity result.
 */
package io.ralbetia.interfaces

import android.content.Intent

import io.ralbetia.models.frontend.payment.PaymentParams

interface ExternalPaymentProvider {

    fun pay(
        amount: Float, creditAmount: Float,
        success: (PaymentParams) -> Unit,
        failure: (String, Int) -> Unit
    )

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
