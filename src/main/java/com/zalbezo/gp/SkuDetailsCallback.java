/*
 * Receives the item details for the server order and records the item's currency and details on
 * the manager. It then schedules the purchase sheet on the UI thread.
 */
package com.zalbezo.gp;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zalbezo.gp.ui.ToastUtil;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.SpUtil;

import java.util.List;

class SkuDetailsCallback implements SkuDetailsResponseListener {


    final OrderCallback orderCallback;
    final String orderId;
    final String amount;

    SkuDetailsCallback(OrderCallback orderCallback, String orderId, String amount){

        this.orderCallback = orderCallback;
        this.orderId = orderId;
        this.amount = amount;


    }


    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        LogUtil.d("querypurchases 准备开始查询商品详情");
        // A non-zero response code or a null list ends here without notifying any listener.
        if (billingResult.getResponseCode() == 0) {
            if (skuDetailsList != null) {
                if (skuDetailsList.size() > 0) {
                    // Only the first returned item is used, since the query asked for a single
                    // sku.
                    orderCallback.manager.currencyCode = skuDetailsList.get(0).getPriceCurrencyCode();
                    // The currency code is also saved in preferences under currency_code.
                    SpUtil.put(orderCallback.activity, "currency_code", orderCallback.manager.currencyCode);
                    orderCallback.manager.cachedSkuInfo = skuDetailsList.get(0);
                    // runOnUiThread runs the launch at once when already on the UI thread, and
                    // posts it to that thread otherwise.
                    orderCallback.activity.runOnUiThread(new LaunchFlowTask(SkuDetailsCallback.this));
                } else {
                    // An empty list means Play has no item for that sku, so the payment fails and
                    // a toast is shown.
                    orderCallback.manager.onPayFailed();
                    ToastUtil.showMessage(orderCallback.activity, "未找到对应商品，请联系客服");
                }
            }
        }
    }
}
