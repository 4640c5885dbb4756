/*
 * Converts the credit_matrix array of arrays into a list of IntArrays and passes it with the
 * response message to the success callback.
 */
package io.ralbetia.api

import org.json.JSONArray
import org.json.JSONObject

internal class CreditPurchaseConditionsSuccess(private val success: (creditMatrix: List<IntArray>, message: String) -> Unit) : (JSONObject) -> Unit {

    override fun invoke(jsonResponse: JSONObject) {
        val responseMessage = jsonResponse.getString("message")
        val credits = jsonResponse.getJSONArray("credit_matrix")

        val creditMatrix = mutableListOf<IntArray>()
        for (i in 0 until credits.length()) {
            val credit = credits[i] as JSONArray
            // Each row is fixed at two slots: [5, 10] becomes [5, 10], a one-element row [5]
            // becomes [5, 0], and a row with three values goes past index 1 and throws.
            val creditObject = IntArray(2)
            for (i in 0 until credit.length())
                creditObject[i] = credit.getInt(i)
            // Rows keep the order of the JSON array, so an empty credit_matrix yields an empty
            // list.
            creditMatrix.add(creditObject)
        }
        success(creditMatrix, responseMessage)
    }
}
