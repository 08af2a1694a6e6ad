// Stand-in for Play Billing's BillingResult (obfuscated name h): response code and debug message.
package com.android.billingclient.api;

public class h {
    private final int code;
    private final String message;

    public h(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int b() {
        return code;
    }

    public String a() {
        return message;
    }
}
