/*
 * Unlike the object handlers, this class keeps the callback it was built with. When invoked, it
 * sends the driver JSON under the key user, together with a JSONPopup, to onSuccess.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup

import io.ralbetia.models.backend.PDriver
import io.ralbetia.models.backend.PPopup

import org.json.JSONObject

class GetDriverProfileFunction(private val callback: RalbetiaRestClientCallback) : (PDriver, PPopup?) -> Unit
{
    override fun invoke(driver: PDriver, popup: PPopup?)
    {
        val result = JSONObject()
        // A JSONPopup is built on every call; when no popup is given, its argument is null.
        val jsonPopup = JSONPopup(popup?.json)

        result.put("user", driver.json)

        callback.onSuccess(result, jsonPopup)
    }
}
