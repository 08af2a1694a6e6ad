// Stand-in for Play Billing's AccountIdentifiers: the two ids a purchase flow was given.
package com.android.billingclient.api;

public class AccountIdentifiers {
    private final String accountId;
    private final String profileId;

    public AccountIdentifiers(String accountId, String profileId) {
        this.accountId = accountId;
        this.profileId = profileId;
    }

    public String getObfuscatedAccountId() {
        return accountId;
    }

    public String getObfuscatedProfileId() {
        return profileId;
    }
}
