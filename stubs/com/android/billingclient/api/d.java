// Stand-in for Play Billing's BillingClient (obfuscated name d): connects at once, supports every
// feature, owns no purchases, answers detail queries from the skus asked for and every purchase
// flow with USER_CANCELED. Callbacks go to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class d {
    /** System property naming the store currency the details answer with. */
    public static final String CURRENCY_PROPERTY = "stub.billing.currency";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final m purchasesListener;
    private boolean ready;

    private d(m purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder a(Context context) {
        return new Builder();
    }

    public boolean b() {
        return ready;
    }

    public void a(final f listener) {
        ready = true;
        main.post(() -> listener.a(new h(0, "")));
    }

    public void a() {
        ready = false;
    }

    public h a(String feature) {
        return state();
    }

    public l.a_2 b(String skuType) {
        return new l.a_2(ready ? new ArrayList<l>() : null);
    }

    public void a(b params, final c listener) {
        final h result = ready && !TextUtils.isEmpty(params.token) ? state() : tokenError();
        main.post(() -> listener.a(result));
    }

    public void a(final i params, final j listener) {
        final h result = ready && !TextUtils.isEmpty(params.token) ? state() : tokenError();
        main.post(() -> listener.a(result, params.token));
    }

    public void a(o params, final p listener) {
        final h result = state();
        final List<n> details = new ArrayList<>();
        if (result.b() == 0) {
            String currency = System.getProperty(CURRENCY_PROPERTY, "JPY");
            for (String sku : params.skus) {
                details.add(new n(sku, params.type, currency));
            }
        }
        main.post(() -> listener.a(result, result.b() == 0 ? details : null));
    }

    public h a(Activity activity, g params) {
        if (!ready) {
            return state();
        }
        if (params.details == null) {
            return new h(5, "sku details missing");
        }
        main.post(() -> purchasesListener.a(new h(1, "user canceled"), null));
        return new h(0, "");
    }

    private h state() {
        return ready ? new h(0, "") : new h(-1, "service disconnected");
    }

    private h tokenError() {
        return ready ? new h(5, "purchase token missing") : state();
    }

    public static class Builder {
        private m listener;

        public Builder b() {
            return this;
        }

        public Builder a(m listener) {
            this.listener = listener;
            return this;
        }

        public d a() {
            return new d(listener);
        }
    }
}
