// Stand-in for Play Billing's SkuDetailsResponseListener (obfuscated name p).
package com.android.billingclient.api;

import java.util.List;

public interface p {
    void a(h result, List<n> details);
}
