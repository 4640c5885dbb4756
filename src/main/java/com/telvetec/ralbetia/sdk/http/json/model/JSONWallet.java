/*
 * Wraps a user wallet JSON object that holds a list of credit cards and a numeric credit balance,
 * reading both through helpers inherited from JSONBase. The card list feeds getDefaultCreditCard,
 * and updateCreditBalance writes a new balance straight into the held JSON object before clearing
 * the cached entry for that key. Embedded JSON strings provide an empty wallet for newEmptyWallet
 * and fixtures with zero, one or two cards, each with or without credit.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import androidx.annotation.NonNull;

import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Wrapper for User Wallet
 */
public class JSONWallet extends JSONBase{

    /**
     * Public, unlike the card key, so other code can refer to the balance field by the same name
     * that getCreditBalance and updateCreditBalance use.
     */
    public final static  String KEY_CREDIT_BALANCE = "credit_balance";
    private final static String KEY_CREDIT_CARDS = "credit_cards";

    /**
     * Template with no cards and a zero balance; both keys are present, so a wallet built from it
     * reports 0 rather than the -1 fallback.
     */
    public final static String EMPTY_WALLET = "{\n" +
            "   \"credit_cards\":[],\n" +
            "   \"credit_balance\":0\n" +
            "}";

    // Test
    public final static String TEST_NO_CARD = "{  \n" +
            "   \"credit_cards\":[  \n" +
            "   ],\n" +
            "   \"credit_balance\":149.32\n" +
            "}";

    /**
     * Fixture with no cards and a zero balance, giving the case where the wallet has neither cards
     * nor credit.
     */
    public final static String TEST_NO_CARD_NO_CREDIT = "{  \n" +
            "   \"credit_cards\":[  \n" +
            "   ],\n" +
            "   \"credit_balance\":0\n" +
            "}";

    /**
     * Fixture with a single card marked default, so getDefaultCreditCard returns the card with id
     * 3.
     */
    public final static String TEST_1_CARD = "{  \n" +
            "   \"credit_cards\":[  \n" +
            "      {  \n" +
            "         \"id\":3,\n" +
            "         \"number\":\"925000XXXXXXXXX6024\",\n" +
            "         \"expiration_date\":\"1119\",\n" +
            "         \"default\":true\n" +
            ",         \"name\":\"my only card pouet\"\n" +
            "      }" +
            "   ],\n" +
            "   \"credit_balance\":170.34\n" +
            "}";

    /**
     * Same single default card as TEST_1_CARD, but with a zero balance.
     */
    public final static String TEST_1_CARD_NO_CREDIT = "{  \n" +
            "   \"credit_cards\":[  \n" +
            "      {  \n" +
            "         \"id\":3,\n" +
            "         \"number\":\"925000XXXXXXXXX6024\",\n" +
            "         \"expiration_date\":\"1119\",\n" +
            "         \"default\":true\n" +
            ",         \"name\":\"my only card pouet\"\n" +
            "      }" +
            "   ],\n" +
            "   \"credit_balance\":0\n" +
            "}";

    /**
     * Two-card fixture where only the second card (id 7) has default set to true, so
     * getDefaultCreditCard skips id 3 and returns id 7.
     */
    public final static String TEST_2_CARDS = "{  \n" +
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
            "}";

    /**
     * Same two cards as TEST_2_CARDS, with a zero balance.
     */
    public final static String TEST_2_CARDS_NO_CREDITS = "{  \n" +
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
            "   \"credit_balance\":0\n" +
            "}";

    /**
     * Parses EMPTY_WALLET again on each call, so every caller gets its own instance that it can
     * update without touching another.
     */
    public static JSONWallet newEmptyWallet() {
        return new JSONWallet(EMPTY_WALLET);
    }

    public JSONWallet(JSONObject json) {
        super(json);
    }

    public JSONWallet(String string) {
        super(string);
    }

    @NonNull
    public List<JSONCreditCard> getCreditCards() {
        // Marked non-null, so an empty wallet is expected to yield an empty list rather than null.
        return getList(KEY_CREDIT_CARDS, JSONCreditCard.class);
    }

    /**
     * @return Current credit balance
     */
    public float getCreditBalance() {
        // Falls back to -1 when the balance cannot be read, which keeps a missing value apart from
        // a real zero balance.
        return getFloat(KEY_CREDIT_BALANCE, -1);
    }

    @Nullable
    public JSONCreditCard getDefaultCreditCard() {
        // Returns the first card in list order whose default flag is set; with no cards, or none
        // marked default, the loop ends and null is returned.
        for (JSONCreditCard card: getCreditCards()) {
            if (card.isDefault()) {
                return card;
            }
        }
        return null;
    }

    /**
     * Update the balance of the wallet
     * @param newBalance Absolute credit balance value
     */
    public void updateCreditBalance(float newBalance) {
        // Overwrites the balance in the underlying JSON object, so any later serialisation of this
        // wallet carries the new value.
        JSONUtils.putDouble(json, KEY_CREDIT_BALANCE, newBalance);
        // Runs after the write so that the next getCreditBalance call does not return a value
        // cached before the update.
        removeFromCache(KEY_CREDIT_BALANCE);
    }
}
