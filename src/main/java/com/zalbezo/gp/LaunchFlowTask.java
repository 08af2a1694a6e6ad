/*
 * Opens the Play purchase sheet for the item and order that the earlier callbacks stored;
 * SkuDetailsCallback runs it on the UI thread.
 */
package com.zalbezo.gp;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.zalbezo.gp.utils.LogUtil;

class LaunchFlowTask implements Runnable{

    final SkuDetailsCallback skuDetailsCallback;


    LaunchFlowTask(SkuDetailsCallback skuDetailsCallback){
        this.skuDetailsCallback=skuDetailsCallback;


    }

    @Override
    public void run() {
            LogUtil.d("repadload2 " + skuDetailsCallback.orderId);
        GooglePayManager manager = skuDetailsCallback.orderCallback.manager;
            // The server order id and a currency$amount string travel with the purchase, and
            // verifyPurchase splits them back out; for example, JPY and 480 become JPY$480.
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(manager.cachedSkuInfo)
                    .setObfuscatedAccountId(skuDetailsCallback.orderId)
                    .setObfuscatedProfileId(manager.currencyCode+"$"+skuDetailsCallback.amount)
                    .build();

            // Only the launch result is logged here; the purchase itself arrives later in
            // purchaseUpdateListener.
            BillingResult billingResult = manager.billingClient.launchBillingFlow(skuDetailsCallback.orderCallback.activity, flowParams);
            LogUtil.d("billingResult1" + billingResult.getResponseCode());
            LogUtil.d("billingResult1" + billingResult.getDebugMessage());

            LogUtil.d("currency_code"+manager.currencyCode);
    }
}
