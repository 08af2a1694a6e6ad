// Stand-in for Play Billing's Purchase (obfuscated name l), built from a purchase's JSON
// (packageName, productId, purchaseToken, purchaseTime, acknowledged, autoRenewing,
// obfuscatedAccountId, obfuscatedProfileId); nested a_2 stands in for PurchasesResult.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class l {
    private final JSONObject json;

    public l(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    public boolean h() {
        return json.optBoolean("acknowledged");
    }

    public String e() {
        return json.optString("purchaseToken");
    }

    public String g() {
        return json.optString("productId");
    }

    public long d() {
        return json.optLong("purchaseTime");
    }

    public boolean i() {
        return json.optBoolean("autoRenewing");
    }

    public String c() {
        return json.optString("packageName");
    }

    public com.android.billingclient.api.a_2 a() {
        return new com.android.billingclient.api.a_2(json.optString("obfuscatedAccountId"),
                json.optString("obfuscatedProfileId"));
    }

    public static class a_2 {
        private final List<l> purchases;

        a_2(List<l> purchases) {
            this.purchases = purchases;
        }

        public List<l> a() {
            return purchases;
        }
    }
}
