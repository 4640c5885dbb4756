/*
 * Contract for a parcelable card-payment backend that adds, lists, deletes and defaults saved
 * cards, and pays either with a new card or with a saved card id. The card and payment calls give
 * their results through success and failure callbacks rather than return values.
 */
package io.ralbetia.interfaces

import android.app.Activity
import android.content.Intent
import android.os.Parcelable

import io.ralbetia.models.backend.PCreditCard
import io.ralbetia.models.frontend.payment.PaymentCard
import io.ralbetia.models.frontend.payment.PaymentParams

interface PaymentProvider : Parcelable {

    var paymentInformationStringId: Int

    fun add(
        card: PaymentCard,
        success: (String) -> Unit,
        failure: (String, Int) -> Unit
    )

    fun getCards(
        success: (MutableList<PCreditCard>) -> Unit,
        failure: (String, Int) -> Unit
    )

    /**
     * Failures here report two strings, unlike add and getCards, whose failure callbacks carry an
     * Int.
     */
    fun deleteCard(id: Int, success: (String) -> Unit, failure: (String, String) -> Unit)
    fun setDefaultCard(id: Int, success: (String) -> Unit, failure: (String, String) -> Unit)

    fun pay(
        amount: Int, card: PaymentCard, isToSave: Boolean,
        success: (PaymentParams) -> Unit,
        failure: (String, String) -> Unit
    )

    fun pay(
        amount: Int,
        cardId: Int,
        success: (PaymentParams) -> Unit,
        failure: (String, String) -> Unit
    )

    /**
     * Does nothing by default; only implementations that need an activity override it.
     */
    fun setContext(context: Activity) {}

    /**
     * Does nothing by default and, unlike ExternalPaymentProvider, takes no result code.
     */
    fun onActivityResult(requestCode: Int, data: Intent?) {}
}
