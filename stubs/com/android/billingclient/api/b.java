// Stand-in for Play Billing's AcknowledgePurchaseParams (obfuscated name b).
package com.android.billingclient.api;

public class b {
    final String token;

    private b(String token) {
        this.token = token;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String token;

        public Builder a(String purchaseToken) {
            token = purchaseToken;
            return this;
        }

        public b a() {
            return new b(token);
        }
    }
}
