// Stand-in for Play Billing's BillingFlowParams (obfuscated name g): the sku to buy and the two
// account identifiers the purchase will carry.
package com.android.billingclient.api;

public class g {
    final n details;
    final String accountId;
    final String profileId;

    private g(n details, String accountId, String profileId) {
        this.details = details;
        this.accountId = accountId;
        this.profileId = profileId;
    }

    public static Builder i() {
        return new Builder();
    }

    public static class Builder {
        private n details;
        private String accountId;
        private String profileId;

        public Builder a(n details) {
            this.details = details;
            return this;
        }

        public Builder a(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder b(String profileId) {
            this.profileId = profileId;
            return this;
        }

        public g a() {
            return new g(details, accountId, profileId);
        }
    }
}
