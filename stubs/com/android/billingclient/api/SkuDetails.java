// Stand-in for Play Billing's SkuDetails: one sku of a details query.
package com.android.billingclient.api;

public class SkuDetails {
    final String sku;
    final String type;
    private final String currency;

    SkuDetails(String sku, String type, String currency) {
        this.sku = sku;
        this.type = type;
        this.currency = currency;
    }

    public String getPriceCurrencyCode() {
        return currency;
    }
}
