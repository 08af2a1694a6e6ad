// Stand-in for Play Billing's SkuDetails (obfuscated name n): one sku of a details query.
package com.android.billingclient.api;

public class n {
    final String sku;
    final String type;
    private final String currency;

    n(String sku, String type, String currency) {
        this.sku = sku;
        this.type = type;
        this.currency = currency;
    }

    public String b() {
        return currency;
    }
}
