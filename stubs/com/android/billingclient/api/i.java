// Stand-in for Play Billing's ConsumeParams (obfuscated name i).
package com.android.billingclient.api;

public class i {
    final String token;

    private i(String token) {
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

        public i a() {
            return new i(token);
        }
    }
}
