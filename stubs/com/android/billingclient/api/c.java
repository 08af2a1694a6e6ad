// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (obfuscated name c).
package com.android.billingclient.api;

public interface c {
    void a(h result);
}
