/*
 * Builds a PWallet by running two asynchronous lookups, the credit balance from the API manager
 * and the card list from a payment provider, and joining their results. Each callback, whether
 * success or failure, bumps a shared counter and stores its result on the instance. Once the
 * counter reaches two, exactly one combined callback fires.
 */
package io.ralbetia.utils

import io.ralbetia.api.PAPIManager
import io.ralbetia.interfaces.PaymentProvider
import io.ralbetia.models.backend.PCreditCard
import io.ralbetia.models.backend.PWallet
import java.lang.ref.WeakReference

class WalletTool(referenceAPI : WeakReference<PAPIManager>) {

    var API = referenceAPI
    /**
     * Counts finished lookups for the current request and is reset to zero after reporting.
     */
    var completionNumber = 0
    var creditBalance = 0.0
    var storedError: String? = null
    var creditCards: List<PCreditCard> = mutableListOf()
    var storedErrorCode: Int? = null

    fun getCustomerWallet(provider: PaymentProvider, success: (wallet: PWallet) -> Unit, failure: (error: String, errorCode: Int) -> Unit) {
        this.API.get()?.getCreditBalance({
            completionNumber++
            this.creditBalance = it
            this.completionIfNeeded(success, failure)
        }, {s: String, i: Int ->
            completionNumber++
            storedError = s
            storedErrorCode = i
            this.completionIfNeeded(success, failure)
        }) ?: run {
            // When this call chain yields null, the balance step counts as done but never calls
            // completionIfNeeded, so only the cards callback can complete the pair.
            completionNumber++
        }

        provider.getCards({
            completionNumber++
            this.creditCards = it
            this.completionIfNeeded(success, failure)
        }, { s: String, i: Int ->
            completionNumber++
            storedError = s
            storedErrorCode = i
            this.completionIfNeeded(success, failure)
        })
    }

    private fun completionIfNeeded(success: (wallet:  PWallet) -> Unit, failure: (error: String, errorCode: Int) -> Unit) {

        if (this.completionNumber == 2) {
            // A stored error takes priority over any data; if both lookups fail, the later
            // failure's message and code are reported.
            this.storedError?.let { failure(it, this.storedErrorCode!!) } ?: run {
                val wallet = PWallet()
                wallet.creditBalance = this.creditBalance
                wallet.creditcards = this.creditCards
                wallet.defaultCreditCard = this.getDefaultCreditCard(this.creditCards)
                success(wallet)
            }
            // Only the counter and error state are cleared; creditBalance and creditCards keep
            // their last values.
            this.completionNumber = 0
            this.storedError = null
            this.storedErrorCode = null
        }
    }

    private fun getDefaultCreditCard(creditCardList: List<PCreditCard>): PCreditCard? {
        // Returns the first card flagged default, or null for an empty list or no flagged card.
        for (creditcard in creditCardList) {

            if (creditcard.isDefault) {
                return creditcard
            }
        }
        return null
    }
}
