// Stand-in for Play Billing's BillingFlowParams: the sku to buy and the two account identifiers
// the purchase will carry.
package com.android.billingclient.api;

public class BillingFlowParams {
    final SkuDetails details;
    final String accountId;
    final String profileId;

    private BillingFlowParams(SkuDetails details, String accountId, String profileId) {
        this.details = details;
        this.accountId = accountId;
        this.profileId = profileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails details;
        private String accountId;
        private String profileId;

        public Builder setSkuDetails(SkuDetails details) {
            this.details = details;
            return this;
        }

        public Builder setObfuscatedAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String profileId) {
            this.profileId = profileId;
            return this;
        }

        /**
         * Play Billing's build throws when no SkuDetails were set; here a null one is kept, and
         * launchBillingFlow answers it with code 5.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(details, accountId, profileId);
        }
    }
}
