/*
 * Forwards account-deletion error text and its code to the wrapped callback unchanged.
 */
package io.ralbetia.api

internal class DeleteCustomerAccountFailure(private val failure: (String, Int) -> Unit): (String, Int) -> Unit {
    override fun invoke(error: String, code: Int) {
        failure(error, code)
    }
}
