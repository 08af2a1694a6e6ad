/*
 * Drives a Google Play Billing purchase from request to fulfilment, for one-time items and for
 * subscriptions. A caller runs init once to build the billing client, then calls payInApp or
 * paySubscription. These store the order fields in this singleton and check for purchases already
 * owned. When none are owned, the server is asked for an order, and OrderCallback,
 * SkuDetailsCallback and LaunchFlowTask carry that order to the Play purchase sheet. Each purchase
 * Play returns, new or left over, is acknowledged if needed, sent to the server by verifyPurchase,
 * and consumed once the server accepts it. Outcomes reach the caller only through onPayFailed and
 * onPaySuccess.
 */
package com.zalbezo.gp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.zalbezo.gp.account.ApiClient;
import com.zalbezo.gp.account.GameConfig;
import com.zalbezo.gp.listener.OnActionListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.ui.ToastUtil;
import com.zalbezo.gp.utils.AnalyticsTracker;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.HttpCallback;
import com.zalbezo.gp.utils.HttpClient;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtil;
import com.zalbezo.gp.utils.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class GooglePayManager {

    /**
     * Single shared instance, so the order fields below belong to whichever pay call ran last; a
     * new pay call overwrites the data of one still in progress.
     */
    private static GooglePayManager sInstance = null;

    private String productId;
    private OnActionListener payDialogListener;
    private OnGooglePayListener googlePayListener;
    /**
     * Built by init, and every other method dereferences it, so init must run before any pay,
     * query or disconnect call. Package-private so the helper callbacks can reach it.
     */
    BillingClient billingClient;
    private Activity activity;
    /**
     * Set by SkuDetailsCallback just before LaunchFlowTask reads it to open the purchase sheet.
     */
    SkuDetails cachedSkuInfo;
    private String gameId;
    private String coin;
    private String roleId;
    private String sdkUid;
    private String amount;
    private String coOrderId;
    private String serverId;
    private String  extraText;
    private String sku;
    /**
     * Currency code of the looked-up item. SkuDetailsCallback writes it, LaunchFlowTask folds it
     * into the purchase's profile id, and verifyPurchase reads it back from there.
     */
    String currencyCode = "";


    /**
     * Receives Play's result when the purchase sheet closes, and any purchase updates the client
     * reports afterwards.
     */
    PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult result, @Nullable List<Purchase> purchases) {
            // Response code 0 is OK. An OK result with a null list falls through to the final else
            // and is reported as a failure.
            if (result.getResponseCode() == 0 && purchases != null) {
                LogUtil.d("正常购买成功");
                for (Purchase purchase : purchases) {
                    LogUtil.d("正常购买成功" + purchase.isAcknowledged());
                    //如果未支付验证过
                    if (!purchase.isAcknowledged()) {
                        // Acknowledgement runs asynchronously and its result is only logged; the
                        // verification below does not wait for it.
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                LogUtil.d("billingResult" + billingResult.getResponseCode());
                            }
                        });
                    }
                    // Each purchase is verified whether or not it was already acknowledged, so a
                    // callback with several purchases sends one server request per purchase.
                    verifyPurchase(purchase);
                }

            } else if (result.getResponseCode() == 1) {
                // Code 1 means the user cancelled the sheet. It is reported exactly like every
                // other error.
                LogUtil.d("用户取消");
                onPayFailed();
            } else {
                LogUtil.d("其他");
                onPayFailed();
            }
        }
    };

    /**
     * Finishes the flow after handleVerifyResponse asks Play to consume a purchase. A consumed
     * item can be bought again, and only a successful consume (code 0) reports success.
     */
    ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            if (billingResult.getResponseCode() == 0) {
                LogUtil.d("消费成功");
                onPaySuccess();
            } else {
                LogUtil.d("返回");
                onPayFailed();
            }
        }
    };


    /**
     * Lazily creates the singleton. The second null check inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static GooglePayManager getInstance() {
        if (null == sInstance) {
            synchronized (GooglePayManager.class) {
                if (null == sInstance) {
                    sInstance = new GooglePayManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The connection
     * starts asynchronously and its outcome is only logged. A pay call made before setup finishes
     * finds the client not ready and does nothing.
     */
    public void init(Context context) {
        activity = (Activity) context;
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(purchaseUpdateListener).build();

        if (!billingClient.isReady()) {
            // Start the setup process
            billingClient.startConnection(new BillingClientStateListener() {
                                @Override
                                public void onBillingSetupFinished(BillingResult responseCode) {
                                    if (responseCode.getResponseCode() == 0) {
                                        LogUtil.d("onBillingSetupFinished");
                                        // The billing client is ready.
                                    }
                                }

                                @Override
                                public void onBillingServiceDisconnected() {
                                    LogUtil.d("onBillingServiceDisconnected");
                                }
                            }
            );
        }
    }

    /**
     * Checks the purchases Play already holds for this type before starting a new order. Whatever
     * is owned gets verified, and only an empty owned list leads to a request for a fresh server
     * order. A null result or a null list ends the call without notifying any listener.
     */
    public void queryPurchases(final Activity activity,final String sku,final String skutype) {
        LogUtil.d("querypurchases");
        if (billingClient != null) {
            // Not being ready is only logged; the query below still runs.
            if (!billingClient.isReady()) {
                LogUtil.d("queryPurchases:billingClient未准备好");

            }
            // This queryPurchases call is synchronous and answers from the client's local cache.
            Purchase.PurchasesResult result = billingClient.queryPurchases(skutype);

            if (result == null) {
                LogUtil.d("result为NULL");
            } else {
                if (result.getPurchasesList() != null) {
                    if (result.getPurchasesList().size() > 0) {
                        //有订阅即核对是否是本人的
                        for (Purchase purchase : result.getPurchasesList()) {
                            // A subscription matching the requested sku first shows the user a
                            // status dialog built from its purchase time and auto-renew state, and
                            // is then verified.
                            if (purchase.getSku().equals(sku)) {
                                //先到服务端注册订阅
                                if (skutype.equals("subs")) {
                                    String purtime = TimeUtil.getInstance().formatTime(purchase.getPurchaseTime());
                                    String msg = "";
                                    String msg2 = "";
                                    if (purchase.isAutoRenewing()) {
                                        msg = "利用状態：有効";
                                        msg2 = "この度は\t" + purtime + "\tで限定パスをご購入いただきありがとうございます。自動継続購入を停止する際にはGoogle Playで指示に沿って操作してください。";
                                    } else {
                                        msg = "利用状態：停止";
                                        msg2 = "自動継続購入は停止しました。限定パスを再購入する際にはGoogle Playで再度操作してください。";
                                    }

                                    ToastUtil.showTitledDialog(this.activity, msg, msg2);
                                }
                                    verifyPurchase(purchase);
                            } else {
                                // Purchases for any other sku are verified too. Because the list
                                // was non-empty, this call creates no new order even when no
                                // purchase matched.
                                verifyPurchase(purchase);
                            }
                        }
                    } else {
                        // Nothing is owned, so hand off to the server order request, which
                        // continues in OrderCallback.
                        queryServerOrder(activity,sku, skutype);
                    }
                }
            }
        }
    }

    /**
     * Sends the fields stored by the last pay call to the server. OrderCallback receives the
     * reply, along with the sku type and activity it needs to look up the item.
     */
    public void queryServerOrder(Activity activity,final String sku, final String skutype) {
        ApiClient  api=ApiClient.getInstance();

        api.payGoogleOrder(activity, gameId, serverId, roleId, sdkUid, productId, amount, coOrderId, sku, coin, extraText, new OrderCallback(this,skutype, activity));
    }


    /**
     * Receives onSuccess and onFaile from onPaySuccess and onPayFailed; it may be null.
     */
    public void setGooglePayListener(OnGooglePayListener googlePayListener) {
        this.googlePayListener = googlePayListener;
    }

    /**
     * Starts a one-time product purchase. The order fields are stored before validation, so even a
     * rejected call replaces the previous order's data.
     */
    public void payInApp(final Activity activity, String serverId, String roleid, String sdkuid, String product, String amount, String coOrderId,final String sku,  String text, final OnActionListener listener) {
        this.activity = activity;
        // A null extra text becomes empty, so it can be sent and logged as a string.
        text = text == null ? "" : text;
        this.payDialogListener = listener;
        gameId = GameConfig.getInstance(activity).gameId;
        coin = GameConfig.getInstance(activity).coin;
        productId = product;
        this.roleId = roleid;
        this.sdkUid = sdkuid;
        this.amount = amount;
        this.coOrderId = coOrderId;
        this.serverId = serverId;
        this.extraText = text;
        this.sku = sku;
        LogUtil.d("sku"+this.sku);
        LogUtil.d("Gameid: " + gameId + "roleId:" + roleId + " sdkUid:" + sdkUid + " serverId:" + serverId + " coOrderId:" + coOrderId + " amount:" + amount + " product:" + product + "coin" + coin + "Ctext" + text);
        //校验参数是否正确
        if (TextUtils.isEmpty(sku)|| sku.equals("0")) {
            // An empty sku or the literal "0" ends the call. The dialog listener is told the flow
            // ended and a toast is shown, but googlePayListener is not called.
            if (payDialogListener != null) {
                payDialogListener.onAction();
            }
            ToastUtil.showMessage(activity, "sku不能为0或则NULL");
            return;
        }
        //校验参数是否正确
        if (TextUtils.isEmpty(this.roleId) || TextUtils.isEmpty(this.sdkUid) || TextUtils.isEmpty(this.serverId) || TextUtils.isEmpty(this.coOrderId) || TextUtils.isEmpty(this.amount)) {
            // All five of these order fields are required, while productId and the extra text may
            // be empty.
            if (payDialogListener != null) {
                payDialogListener.onAction();
            }
            ToastUtil.showMessage(activity, "请检查参数类型是否正确");
            return;
        }
        // If the client is not ready or the feature check fails, the call returns without
        // notifying any listener.
        if (billingClient.isReady()) {
            LogUtil.d("billingClient 准备好开始支付");
            BillingResult responseCode = billingClient.isFeatureSupported(
                    "inAppItemsOnVr");
            // Only response code 0 lets the purchase continue, with sku type "inapp".
            if (responseCode.getResponseCode() == 0) {
                queryPurchases(activity,sku, "inapp");
            }
        }

    }

    /**
     * Same steps as payInApp except for the "subs" sku type passed on. That type later selects the
     * subscription dialog in queryPurchases and the item type in the detail lookup.
     */
    public void paySubscription(final Activity activity, String serverId, String roleid, String sdkuid, String product, String amount, String coOrderId,final String sku,  String text, final OnActionListener listener) {
        this.activity = activity;
        text = text == null ? "" : text;
        this.payDialogListener = listener;
        gameId = GameConfig.getInstance(activity).gameId;
        coin = GameConfig.getInstance(activity).coin;
        productId = product;
        this.roleId = roleid;
        this.sdkUid = sdkuid;
        this.amount = amount;
        this.coOrderId = coOrderId;
        this.serverId = serverId;
        this.extraText = text;
        this.sku = sku;
        LogUtil.d("sku"+this.sku);
        LogUtil.d("Gameid: " + gameId + "roleId:" + roleId + " sdkUid:" + sdkUid + " serverId:" + serverId + " coOrderId:" + coOrderId + " amount:" + amount + " product:" + product + "coin" + coin + "Ctext" + text);
        //校验参数是否正确
        if (TextUtils.isEmpty(sku)|| sku.equals("0")) {
            if (payDialogListener != null) {
                payDialogListener.onAction();
            }
            ToastUtil.showMessage(activity, "sku不能为0或则NULL");
            return;
        }
        //校验参数是否正确
        if (TextUtils.isEmpty(this.roleId) || TextUtils.isEmpty(this.sdkUid) || TextUtils.isEmpty(this.serverId) || TextUtils.isEmpty(this.coOrderId) || TextUtils.isEmpty(this.amount)) {
            if (payDialogListener != null) {
                payDialogListener.onAction();
            }
            ToastUtil.showMessage(activity, "请检查参数类型是否正确");
            return;
        }
        if (billingClient.isReady()) {
            LogUtil.d("billingClient 准备好开始支付");
            BillingResult responseCode = billingClient.isFeatureSupported(
                    "inAppItemsOnVr");
            if (responseCode.getResponseCode() == 0) {
                queryPurchases(activity,sku, "subs");
            }
        }

    }


    /**
     * Sends one purchase to the server for checking. The purchase carries the server order id as
     * its account id and currency plus amount as its profile id, both set by LaunchFlowTask.
     */
    private void verifyPurchase(final Purchase purchase) {

        final AccountIdentifiers accountIdentifiers=purchase.getAccountIdentifiers();
        final String payeyouorder=accountIdentifiers.getObfuscatedAccountId();
        // split takes a regex, so the dollar sign is escaped. A profile id of USD$4.99 gives
        // payData[0] = USD and payData[1] = 4.99.
        String[] payData=accountIdentifiers.getObfuscatedProfileId().split("\\$");

        String Orderinfo="";
        Map<String,String> map=new HashMap<>();
        map.put("package_name",purchase.getPackageName());
        map.put("receipt_token",purchase.getPurchaseToken());
        // The region sent is derived from the currency code in payData[0].
        map.put("pay_account_region", ZalbeZoUtil.getCurrencyRegion(payData[0]));
        map.put("ey_order_id",payeyouorder);

        // spliceParam joins the four pairs into one string, which is sent as the single order_info
        // form field.
        Orderinfo=ZalbeZoUtil.spliceParam(map);

        Map<String, String> params = new HashMap<>();
        params.put("order_info",Orderinfo);
        HttpClient.post(GameConfig.getInstance(activity).getBaseUrl() + GameConfig.getInstance(activity).verifyPath, params, new HttpCallback() {
            @Override
            public void onResponse(String response, int id) {
                // Any reply goes to handleVerifyResponse, including an empty one.
                GooglePayManager.this.handleVerifyResponse(response, purchase);
            }

            @Override
            public void onError(Call call, Exception arg1, int id) {
                // On a network error the purchase is neither consumed nor retried here. An
                // unconsumed one-time purchase stays owned, so the next queryPurchases call finds
                // it and verifies it again.
                onPayFailed();
                LogUtil.d("SECOND_REQUEST Call" + call + "Exception "+arg1.toString()+"arg2 "+id);
                LogUtil.d("支付成功，提交服务器失败,尝试重新请求");
                ToastUtil.showMessageRes(GooglePayManager.this.activity, MResource.getIdByName(activity,"string","network_error_request_again"));
            }

        });

            }


        /**
         * Reads status and code from the server reply and decides whether to consume the purchase.
         * Parse errors are only printed, and no listener is notified.
         */
        private void handleVerifyResponse(String response, final Purchase purchase){

        if (response != null && !"".equals(response.trim())) {
            LogUtil.d("服务器返回数据 : " + response);
            try {
                JSONObject jo = new JSONObject(response);
                String status = jo.optString("status");
                jo.optString("message");
                String code = jo.optString("code");
                jo.optString("AfTrack");
                // Status "1" means the server accepted the purchase. The amount from payData[1] is
                // reported to analytics, then the purchase is consumed. Listeners hear of success
                // only when the consume finishes.
                if (status.equals("1")) {
                    ToastUtil.showMessageRes(activity, MResource.getIdByName(activity,"string","successful_recharge"));
                    AccountIdentifiers accountIdentifiers=purchase.getAccountIdentifiers();
                    String[] payData=accountIdentifiers.getObfuscatedProfileId().split("\\$");
                    LogUtil.d("payData.length"+payData.length);
                    // The first analytics event is sent only when the stored flag af_report_topup
                    // equals "1"; the flag defaults to "0".
                    if(((String)SpUtil.get(activity,"af_report_topup","0")).equals("1")) {
                        LogUtil.d("开启客户端AF打点");
                        AnalyticsTracker.getInstance().trackPurchaseAppsFlyer(activity, payData[1]);
                    }

                    AnalyticsTracker.getInstance().trackPurchaseFacebook(activity, payData[1]);
                    LogUtil.d("开始消费");
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // consumeListener turns the consume result into onPaySuccess or onPayFailed.
                    billingClient.consumeAsync(consumeParams, consumeListener);

                } else {
                    // Any other status reports failure at once. Codes 409 and 466 also consume the
                    // purchase, so queryPurchases no longer returns it and it is not verified
                    // again; consumeListener then reports the consume result as well.
                    onPayFailed();
                    if (code.equals("409")) {
                        LogUtil.d("服务端已加过元宝");
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.consumeAsync(consumeParams, consumeListener);
                    } else if (code.equals("466")) {
                        LogUtil.d("黑名单支付失败");
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.consumeAsync(consumeParams, consumeListener);
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            // An empty or whitespace-only reply counts as a failed request.
            ToastUtil.showMessageRes(activity, MResource.getIdByName(activity,"string","request_order_error"));
            onPayFailed();
        }
    }


    /**
     * Package-private so OrderCallback and SkuDetailsCallback can end the flow. googlePayListener
     * is told first, then the dialog listener, which gets the same onAction for success and for
     * failure.
     */
    final void onPayFailed() {
        if (googlePayListener != null) {
            googlePayListener.onFaile();
        }
        if (payDialogListener != null) {
            payDialogListener.onAction();
        }

    }

    /**
     * Called only from consumeListener, after the server has accepted the purchase and Play has
     * consumed it.
     */
    private void onPaySuccess() {

        if (googlePayListener != null) {
            googlePayListener.onSuccess();
        }
        if (payDialogListener != null) {
            payDialogListener.onAction();
        }
    }



    /**
     * Requires init to have run; the connection is ended only when the client reports ready.
     */
    public void disconnect() {
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
    }




}
