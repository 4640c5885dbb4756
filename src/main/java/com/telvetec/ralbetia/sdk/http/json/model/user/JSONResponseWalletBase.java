/*
 * Wraps a response holding a message and a wallet. When the wallet is absent or null it supplies
 * an empty wallet, so getWallet callers always get an object.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;
import com.telvetec.ralbetia.sdk.http.json.model.JSONWallet;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class JSONResponseWalletBase extends JSONBase {
    public JSONResponseWalletBase(JSONObject json) {
        super(json);
    }

    public JSONResponseWalletBase(String json) {
        super(json);
    }

    public static JSONResponseWalletBase testMe() {
        // Parses a wallet literal into JSONWallet and splices its toString() text in as the wallet
        // value beside a null message. The whole string is then parsed again. The sample has two
        // cards, the second marked default, and a credit balance of 243.2.
        return new JSONResponseWalletBase("{\n" +
                "   \"message\":null,\n" +
                "   \"wallet\": " + (new JSONWallet("{  \n" +
                "   \"credit_cards\":[  \n" +
                "      {  \n" +
                "         \"id\":3,\n" +
                "         \"number\":\"925000XXXXXXXXX6024\",\n" +
                "         \"expiration_date\":\"1119\",\n" +
                "         \"default\":false\n" +
                ",         \"name\":\"carte 1 pouet\"\n" +
                "      },\n" +
                "      {  \n" +
                "         \"id\":7,\n" +
                "         \"number\":\"925000XXXXXXXXX7832\",\n" +
                "         \"expiration_date\":\"0520\",\n" +
                "         \"default\":true\n" +
                ",         \"name\":\"carte 2 pouet\"\n" +
                "      }\n" +
                "   ],\n" +
                "   \"credit_balance\":243.2\n" +
                "}")).toString() + "\n" +
                "}");
    }

    public String getMessage() {
        return getString("message", null);
    }

    @Nullable
    public JSONWallet getWallet() {
        // isNull covers both a missing wallet key and an explicit JSON null. In either case
        // newEmptyWallet is returned instead of null.
        if (!json.isNull("wallet")) {
            return getObject(JSONWallet.class, "wallet", null);
        }
        return JSONWallet.newEmptyWallet();
    }

}
