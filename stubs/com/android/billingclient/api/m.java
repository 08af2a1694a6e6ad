// Stand-in for Play Billing's PurchasesUpdatedListener (obfuscated name m).
package com.android.billingclient.api;

import java.util.List;

public interface m {
    void a(h result, List<l> purchases);
}
