// Stand-in for Play Billing's Purchase, built from a purchase's JSON (packageName, productId,
// purchaseToken, purchaseTime, acknowledged, autoRenewing, obfuscatedAccountId,
// obfuscatedProfileId).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final JSONObject json;

    /**
     * Play Billing's Purchase also takes the purchase's signature; this one keeps only the JSON.
     */
    public Purchase(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getSku() {
        return json.optString("productId");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public boolean isAutoRenewing() {
        return json.optBoolean("autoRenewing");
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers(json.optString("obfuscatedAccountId"),
                json.optString("obfuscatedProfileId"));
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
