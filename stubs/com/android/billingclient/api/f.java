// Stand-in for Play Billing's BillingClientStateListener (obfuscated name f).
package com.android.billingclient.api;

public interface f {
    void a(h result);

    void a();
}
