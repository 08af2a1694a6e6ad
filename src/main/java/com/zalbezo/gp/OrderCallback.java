/*
 * Handles the server's reply to a new order request. An accepted order starts an item detail
 * lookup for the sku the server returned, and any other reply ends the payment as a failure.
 */
package com.zalbezo.gp;

import android.app.Activity;

import com.android.billingclient.api.SkuDetailsParams;
import com.zalbezo.gp.listener.OnResultListener;
import com.zalbezo.gp.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class OrderCallback implements OnResultListener {


    /**
     * SkuDetailsCallback and LaunchFlowTask reach the manager, sku type and activity through this
     * object.
     */
    final GooglePayManager manager;
    final String type;
    final Activity activity;

    OrderCallback(GooglePayManager manager, String skutype, Activity activity){
        this.manager = manager;

        type = skutype;
        this.activity = activity;

    }



    @Override
    public void onFaile() {
        manager.onPayFailed();
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            String status = jo.optString("status");
            String code = jo.optString("code");
            String message = jo.optString("message");
            // Both status "1" and code "100" are required. The order details arrive as a nested
            // JSON object under data.
            if (status.equals("1") && code.equals("100")) {
                String orderId;
                String amount;
                String orderData = jo.optString("data");
                JSONObject joOrderData = new JSONObject(orderData);
                orderId = joOrderData.optString("ey_order_id");
                joOrderData.optString("cp_order_id");
                // The sku looked up is the one from the server reply, not the one the caller
                // passed.
                String google_sku = joOrderData.optString("sku");
                amount = joOrderData.optString("amount");
                List<String> skuList = new ArrayList<String>();
                skuList.add(google_sku);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(type);
                // The type, inapp or subs, comes from the pay call that created this order.
                manager.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsCallback(OrderCallback.this, orderId, amount));

            } else {
                // The server's message is shown as it is; if the reply has none, the toast is
                // empty.
                manager.onPayFailed();
                ToastUtil.showMessage(OrderCallback.this.activity, message + "");
            }

        } catch (JSONException e) {
            // A malformed reply is only printed, so no listener hears about it.
            e.printStackTrace();
        }
    }
}
