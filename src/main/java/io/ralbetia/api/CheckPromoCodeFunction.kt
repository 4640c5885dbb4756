/*
 * Checks a promo code for a trip between two stop ids. On success it packs the reduction and the
 * message into a JSONObject and passes it to onSuccess with no popup; failures go to a
 * CallbackFailure built around the same callback.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback

import io.ralbetia.Ralbetia

import org.json.JSONObject

object CheckPromoCodeFunction : (String, Int, Int, RalbetiaRestClientCallback) -> Unit
{
    override fun invoke(promoCode: String, idStartPoint: Int, idEndPoint: Int, callback: RalbetiaRestClientCallback)
    {
        Ralbetia.api.checkPromoCode(promoCode, idStartPoint, idEndPoint, { reduction: Float, message: String ->
            val ret = JSONObject()

            // The Float reduction is stored under the key reduced_price.
            ret.put("reduced_price", reduction)
            ret.put("message", message)

            callback.onSuccess(ret, null)
        }, CallbackFailure(callback))
    }
}
