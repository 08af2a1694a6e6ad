// Stand-in for Play Billing's BillingClient: connects at once, supports every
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

public class BillingClient {
    /** System property naming the store currency the details answer with. */
    public static final String CURRENCY_PROPERTY = "stub.billing.currency";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Never calls onBillingServiceDisconnected, whereas Play Billing calls it when its service
     * connection drops.
     */
    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        main.post(() -> listener.onBillingSetupFinished(new BillingResult(0, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        return state();
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(ready ? new ArrayList<Purchase>() : null);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            final AcknowledgePurchaseResponseListener listener) {
        final BillingResult result = ready && !TextUtils.isEmpty(params.token) ? state() : tokenError();
        main.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult result = ready && !TextUtils.isEmpty(params.token) ? state() : tokenError();
        main.post(() -> listener.onConsumeResponse(result, params.token));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult result = state();
        final List<SkuDetails> details = new ArrayList<>();
        if (result.getResponseCode() == 0) {
            String currency = System.getProperty(CURRENCY_PROPERTY, "JPY");
            for (String sku : params.skus) {
                details.add(new SkuDetails(sku, params.type, currency));
            }
        }
        main.post(() -> listener.onSkuDetailsResponse(result, result.getResponseCode() == 0 ? details : null));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return state();
        }
        if (params.details == null) {
            return new BillingResult(5, "sku details missing");
        }
        main.post(() -> purchasesListener.onPurchasesUpdated(new BillingResult(1, "user canceled"), null));
        return new BillingResult(0, "");
    }

    private BillingResult state() {
        return ready ? new BillingResult(0, "") : new BillingResult(-1, "service disconnected");
    }

    private BillingResult tokenError() {
        return ready ? new BillingResult(5, "purchase token missing") : state();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Play Billing's build throws without a listener or without enablePendingPurchases; this
         * one builds in either case, and newBuilder ignores its context.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
