/*
 * Reads a customer token and a URL from a payment initialization response, and both getters
 * default to null. Either a parsed JSONObject or possibly-null text can be wrapped.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class JSONResponseInitializePayzone extends JSONBase {
	public JSONResponseInitializePayzone (JSONObject json) {
		super(json);
	}

	public JSONResponseInitializePayzone (@Nullable String json) {
		super(json);
	}

	public String getCustomerToken(){
		return getString("customerToken", null);
	}

	public String getUrl () {
		return getString("url", null);
	}
}
