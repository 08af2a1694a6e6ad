// Stand-in for Play Billing's AccountIdentifiers (obfuscated name a_2): the two ids a purchase
// flow was given.
package com.android.billingclient.api;

public class a_2 {
    private final String accountId;
    private final String profileId;

    public a_2(String accountId, String profileId) {
        this.accountId = accountId;
        this.profileId = profileId;
    }

    public String a() {
        return accountId;
    }

    public String b() {
        return profileId;
    }
}
