// Stand-in for Play Billing's ConsumeResponseListener (obfuscated name j).
package com.android.billingclient.api;

public interface j {
    void a(h result, String purchaseToken);
}
