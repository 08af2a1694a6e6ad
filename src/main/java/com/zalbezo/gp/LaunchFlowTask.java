package com.zalbezo.gp;

import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.zalbezo.gp.utils.LogUtil;

/**
 * Launches the purchase flow; must run on the UI thread, which is why SkuDetailsCallback posts it
 * with runOnUiThread.
 */
class LaunchFlowTask implements Runnable{

    final SkuDetailsCallback skuDetailsCallback;


    LaunchFlowTask(SkuDetailsCallback skuDetailsCallback){
        this.skuDetailsCallback=skuDetailsCallback;


    }

    @Override
    public void run() {
            LogUtil.d("repadload2 " + skuDetailsCallback.orderId);
        GooglePayManager manager = skuDetailsCallback.orderCallback.manager;
            // The order id becomes the account identifier, and "currency$amount" (e.g. "USD$4.99")
            // the second identifier, which verifyPurchase and handleVerifyResponse split on "$".
            g flowParams = g.i().a(manager.cachedSkuInfo)
                    .a(skuDetailsCallback.orderId)
                    .b(manager.currencyCode+"$"+skuDetailsCallback.amount)
                    .a();

            // A launch failure is only logged; the outcome otherwise arrives in
            // purchaseUpdateListener.
            h billingResult1 = manager.billingClient.a(skuDetailsCallback.orderCallback.activity, flowParams);
            LogUtil.d("billingResult1" + billingResult1.b());
            LogUtil.d("billingResult1" + billingResult1.a());

            LogUtil.d("currency_code"+manager.currencyCode);
    }
}
