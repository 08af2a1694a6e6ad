/*
 * Client for the game's account and payment backend, covering device activation, choosing a
 * reachable server, logins, account binding, payment orders, chat tokens, free-purchase offers and
 * upgrade checks. Most methods build form fields, or a JSON object that CryptoUtil encrypts into a
 * single payload field, then post it through HttpClient to a GameConfig URL and report back
 * through the listener they were given from inside the HTTP callback. State passes between calls
 * through SpUtil preferences rather than fields. A login stores slg_user_id, which the bind
 * methods and loginWithLine require. queryFreePurchase stores google_order_id, which
 * refundFreePurchase requires, and activate stores the switches that the flag getters read.
 * checkServerUrl picks the server address and stores it in GameConfig through setBaseUrl.
 */
package com.zalbezo.gp.account;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnConfirmCancelListener;
import com.zalbezo.gp.listener.OnFindMyWordListener;
import com.zalbezo.gp.listener.OnFreePurchaseRefundListener;
import com.zalbezo.gp.listener.OnFreePurchaseListener;
import com.zalbezo.gp.listener.OnIMListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnResultListener;
import com.zalbezo.gp.listener.OnStringSuccessListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.ui.BindLoginDialog;
import com.zalbezo.gp.ui.ImChatLauncher;
import com.zalbezo.gp.ui.ProgressWheel;
import com.zalbezo.gp.ui.ToastUtil;
import com.zalbezo.gp.utils.AnalyticsTracker;
import com.zalbezo.gp.utils.CryptoUtil;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.HttpCallback;
import com.zalbezo.gp.utils.HttpClient;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.Md5Util;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtil;
import com.zalbezo.gp.utils.TimeUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose only mutable field is canFetchBackupUrl; every other setting comes from
 * GameConfig or SpUtil, so no result of one call depends on fields of this object.
 */
public class ApiClient {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ApiClient instance = null;
    /**
     * Stays true until a backup address list has been fetched with status "1"; checkServerUrl asks
     * for a new list only while it is true.
     */
    private boolean canFetchBackupUrl = true;

    static {
        Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * 激活接口
     *
     * @param context           Activity上下文
     * @param gameid            游戏id
     * @param gamekey           游戏秘钥
     * @param serverid          服务器id
     * @param roleid            角色id
     * @param sdkuid            用户uid
     * @param onActiveListener  激活请求回调监听
     */
    public void activate(Context context, String gameid, String gamekey, String serverid, String roleid, String sdkuid, final OnActiveListener onActiveListener) {
        // Activation uses plain form fields, not the encrypted payload used by the login calls; os
        // "1" is the value every request in this class sends for this client.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gameid", gameid);
        map.put("gamekey", gamekey);
        map.put("uid", sdkuid);
        map.put("serverid", serverid);
        map.put("roleid", roleid);
        map.put("os", "1");

        // The installed app's version name goes in the version field, so the same device reports a
        // new value after an update.
        String gameVersion = ZalbeZoUtil.getVersionName(context);
        map.put("version", gameVersion);

        // This token is read only to see whether one exists; the value actually sent as dtoken is
        // settled by the nutoken/tokenf branch below.
        String token = FirebaseInstanceId.getInstance().getToken();
        // advertId is read from preferences saved elsewhere; an empty string is sent when none has
        // been stored yet.
        String advertiserid = (String) SpUtil.get(context.getApplicationContext(), "advertId", "");
        String androidid = getAndroidId(context);
        map.put("advertiserid", advertiserid);
        map.put("android_id", androidid);

        String appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        map.put("appsflyer_id", appsFlyerId);

        LogUtil.d("token" + token);
        // nutoken records whether a token existed for this request, tokenf whether one has already
        // reached the server. Example: token present and tokenf "0" gives nutoken "1" and the
        // token is sent; the response then sets tokenf "1", so later runs send dtoken "". With no
        // token, nutoken "0" leaves tokenf alone, so a token that appears later is still sent
        // until a response arrives.
        if (token == null || token.equals("")) {
            token = "";
            SpUtil.put(context, "nutoken", "0");
        } else {
            SpUtil.put(context, "nutoken", "1");
            String tokenf = (String) SpUtil.get(context, "tokenf", "0");
            if (tokenf.equals("0")) {
                token = FirebaseInstanceId.getInstance().getToken();
            } else {
                token = "";
            }
        }

        map.put("dtoken", token);

        LogUtil.i("map" + map);

        // The address comes from GameConfig, which checkServerUrl updates after a successful ping,
        // so activation goes to the server that answered last.
        String url = GameConfig.getInstance(context).getBaseUrl() + GameConfig.getInstance(context).activatePath;
        LogUtil.d("url" + url);
        HttpClient.post(url, map, new HttpCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("getActiveinfo response:" + response);
                // The token is marked delivered on any HTTP response, before the body is parsed,
                // so tokenf changes even when Status is not "1" or the body is not JSON.
                String hasToken = (String) SpUtil.get(context, "nutoken", "0");
                if (hasToken.equals("1")) {
                    SpUtil.put(context, "tokenf", "1");
                }
                try {
                    JSONObject jo = new JSONObject(response);
                    // optString returns "" for a missing key, so absent fields never throw here;
                    // only a body that is not JSON reaches the catch.
                    String status = jo.optString("Status");
                    String share = jo.optString("Share");
                    String invite = jo.optString("Invite");
                    String like = jo.optString("Like");
                    String cnpaymentflag = jo.optString("cnpaymentflag");
                    String rateflag = jo.optString("rateflag");
                    String paymentflag = jo.optString("paymentflag");
                    String isShowBBS = jo.optString("isShowBBS");
                    String fbflag = jo.optString("fbflag");
                    // The server's act_free_buy value is stored under the different key
                    // freebuyflag.
                    String freebuyflag = jo.optString("act_free_buy");
                    String af_report_topup = jo.optString("af_report_topup");

                    // Flags are stored only when Status is "1"; otherwise the previous values stay
                    // and the listener is not called.
                    if (status.equals("1")) {
                        SpUtil.put(context, "fbshare", share);
                        SpUtil.put(context, "fbinvite", invite);
                        SpUtil.put(context, "isLiked", like);
                        SpUtil.put(context, "cnpaymentflag", cnpaymentflag);
                        SpUtil.put(context, "rateflag", rateflag);
                        SpUtil.put(context, "paymentflag", paymentflag);
                        SpUtil.put(context, "fbflag", fbflag);
                        SpUtil.put(context, "af_report_topup", af_report_topup);
                        SpUtil.put(context, "freebuyflag", freebuyflag);

                        // The listener gets the flags read back through the getters, so each is
                        // true only when the stored text is exactly "1"; this is the only method
                        // in the class that checks its listener for null.
                        if (onActiveListener != null)
                            onActiveListener.onSuccess(
                                    getFbFlag(context),
                                    getPaymentFlag(context),
                                    getFbShareState(context),
                                    getRateFlag(context));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network errors are ignored: no listener call, and the stored flags and tokenf keep
            // their earlier values.
            @Override
            public void onError(Call call, Exception exception, int errorCode) {

            }
        });
    }

    /**
     * 联网判断代理或直连
     *
     * @param context
     * @param onCheckIPListener Url请求成功后的回调
     */
    public void checkServerUrl(final Context context, final OnStringSuccessListener onCheckIPListener) {

        // Three addresses are tried in turn, each only after the previous ping fails: the saved
        // urllistN preference first, with GameConfig's backup entry N as default. The first one
        // that answers becomes the base URL and is passed to the listener. getBackupUrls must hold
        // at least three entries, or the get(1) or get(2) below throws.
        String defaultSurl0 = GameConfig.getInstance(context).getBackupUrls().get(0);
        final String surl0 = (String) SpUtil.get(context, "urllist0", defaultSurl0);
        HttpClient.ping(surl0, new HttpCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("chenggong");
                // The base URL is set before the listener runs, so code started from onSuccess
                // already sees the chosen address.
                GameConfig.getInstance(context).setBaseUrl(surl0);
                onCheckIPListener.onSuccess(surl0);
            }

            @Override
            public void onError(Call call, Exception exception, int errorCode) {
                LogUtil.d("shibai" + exception);

                // Runs only after the first address fails, with the same preference-then-default
                // lookup for entry 1.
                String defaultSurl1 = GameConfig.getInstance(context).getBackupUrls().get(1);
                final String surl1 = (String) SpUtil.get(context, "urllist1", defaultSurl1);
                HttpClient.ping(surl1, new HttpCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.d("chenggong222");
                        GameConfig.getInstance(context).setBaseUrl(surl1);
                        onCheckIPListener.onSuccess(surl1);
                    }

                    @Override
                    public void onError(Call call, Exception exception, int errorCode) {
                        // Third and last address; only when this ping also fails does the list
                        // fetch below start.
                        String defaultSurl2 = GameConfig.getInstance(context).getBackupUrls().get(2);
                        final String surl2 = (String) SpUtil.get(context, "urllist2", defaultSurl2);
                        HttpClient.ping(surl2, new HttpCallback() {
                            @Override
                            public void onResponse(String response, int id) {
                                GameConfig.getInstance(context).setBaseUrl(surl2);
                                onCheckIPListener.onSuccess(surl2);
                            }

                            @Override
                            public void onError(Call call, Exception exception, int errorCode) {
                                // 三个地址都不可用时，只拉取一次备用地址列表
                                if (canFetchBackupUrl) {
                                    // Fetches a replacement list from GameConfig.backupUrl. If
                                    // this request fails or returns a status other than "1", the
                                    // flag stays true and the next complete failure asks again;
                                    // once the flag is false, a complete failure ends with no
                                    // listener call at all.
                                    HttpClient.get(GameConfig.getInstance(context).backupUrl, new HttpCallback() {
                                        @Override
                                        public void onResponse(String response, int id) {

                                            LogUtil.d("BURL" + response);
                                            try {
                                                JSONObject jo = new JSONObject(response);
                                                String status = jo.optString("status");
                                                // This reply uses lower-case status and url1 to
                                                // url3, unlike the capitalized Status read by
                                                // activate.
                                                if (status.equals("1")) {
                                                    String url1 = jo.optString("url1");
                                                    String url2 = jo.optString("url2");
                                                    String url3 = jo.optString("url3");

                                                    // Only url1 is tested for a trailing slash, and the
                                                    // same suffix is added to all three. Example: url1
                                                    // "host" becomes "host/" and url2 "other" becomes
                                                    // "other/"; if url1 already ends in "/", none of the
                                                    // three is changed.
                                                    String lastString = "";
                                                    if (url1.endsWith("/")) {

                                                    } else {
                                                        lastString = "/";
                                                    }

                                                    LogUtil.d("BURL111" + url1 + lastString);
                                                    ArrayList<String> arrayList = new ArrayList<>();
                                                    // Entries keep the order url1, url2, url3, matching
                                                    // the indexes 0 to 2 used by the three pings.
                                                    arrayList.add(0, url1 + lastString);
                                                    arrayList.add(1, url2 + lastString);
                                                    arrayList.add(2, url3 + lastString);

                                                    // Saved under urllist0 to urllist2 so that this and
                                                    // later sessions try the new list before
                                                    // GameConfig's built-in defaults.
                                                    SpUtil.put(context, "urllist0", url1 + lastString);
                                                    SpUtil.put(context, "urllist1", url2 + lastString);
                                                    SpUtil.put(context, "urllist2", url3 + lastString);
                                                    // GameConfig's list is replaced too, so its defaults
                                                    // match the saved preferences.
                                                    GameConfig.getInstance(context).setBackupUrls(arrayList);
                                                    // Restarts the three pings with the same listener;
                                                    // the flag is cleared in the next statement, after
                                                    // the new attempt has been started.
                                                    checkServerUrl(context, onCheckIPListener);
                                                    canFetchBackupUrl = false;
                                                }


                                            } catch (JSONException e) {
                                                // A malformed list is only printed; the flag stays
                                                // true and the listener gets no call.
                                                e.printStackTrace();
                                            }

                                        }

                                        // A failed list request is ignored, so the listener is
                                        // never told that no address answered.
                                        @Override
                                        public void onError(Call call, Exception exception, int errorCode) {

                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * 支付接口参数充值
     *
     * @param context
     * @param gameid               游戏id
     * @param serverId             服务器id
     * @param roleid               角色id
     * @param sdkuid               用户uid
     * @param product              商品名称
     * @param amount               价格
     * @param coOrderId            购买者订单的订单号
     * @param onGoogleOrderListener 支付回调的监听
     */
    public void payGoogleOrder(Context context, String gameid, String serverId, String roleid, String sdkuid,
                               String product, String amount, String coOrderId, String sku, String coin, String Ctext, final OnResultListener onGoogleOrderListener) {

        // The whole body is in a try that catches Exception, so an error while building the
        // request is only printed and neither listener method runs.
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("game_id", gameid);
            map.put("user_id", sdkuid);
            map.put("server_id", serverId);
            map.put("role_id", roleid);
            map.put("cp_order_id", coOrderId);
            map.put("sku", sku);
            map.put("product_name", product);
            map.put("amount", amount);
            map.put("currency", coin);
            String version = ZalbeZoUtil.getVersionName(context);
            map.put("version", version);
            // hdid comes from the android_device_id preference, not from getAndroidId, and is
            // empty when that key was never saved.
            String hdid = "" + (String) SpUtil.get(context, "android_device_id", "");
            map.put("Ctext", Ctext);
            map.put("hdid", hdid);
            String advertiserid = (String) SpUtil.get(context.getApplicationContext(), "advertId", "");
            map.put("advertiserid", advertiserid);
            String appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
            map.put("appsflyer_id", appsFlyerId);

            // order_info is built from the map before order_info itself is added, so it covers
            // every other field above and is then sent next to them.
            String orderInfo = ZalbeZoUtil.spliceParam(map);
            map.put("order_info", orderInfo);
            LogUtil.d("google order map=" + map);

            // The path here is a literal rather than a GameConfig field. The raw reply text is
            // passed to onSuccess without parsing, and onFaile runs only for transport errors.
            HttpClient.post(GameConfig.getInstance(context).getBaseUrl() + "v2/payment/google_order.php", map, new HttpCallback() {
                @Override
                public void onResponse(String response, int id) {
                    LogUtil.i("谷歌下单接口： " + response);
                    onGoogleOrderListener.onSuccess(response);
                }

                @Override
                public void onError(Call call, Exception exception, int errorCode) {
                    onGoogleOrderListener.onFaile();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a chat token for the given role and, when the server accepts, opens the chat screen
     * with it. The request goes to GameConfig.imTokenUrl directly instead of the base URL, and is
     * signed with an MD5 over the fields and a fixed signing secret.
     */
    public void getImToken(final android.app.Activity context, final String serverid, final String roleid,
                           final String sdkuid, final OnIMListener onIMListener) {

        // Unix time in seconds; checkAccountLock uses milliseconds, so the two signatures are not
        // built the same way.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        HashMap<String, String> map = new HashMap<>();
        // 签名原文：游戏id + 设备id + 角色id + 时间 + 服务器id + 用户id + 签名密钥
        String aesString = GameConfig.getInstance(context).gameId
                + getAndroidId(context)
                + roleid + time + serverid
                + sdkuid + "YOUR_IM_SIGN_SECRET";

        map.put("userid", sdkuid);
        map.put("serverid", serverid);
        map.put("roleid", roleid);
        // hdinfo carries the same getAndroidId value that is hashed into sign, so the field and
        // the signature agree.
        map.put("hdinfo", getAndroidId(context));
        map.put("gameid", GameConfig.getInstance(context).gameId);
        map.put("rtime", time);
        // MD5 of the trimmed concatenation in the fixed order gameId, device id, role, time,
        // server, user, secret. Example: gameId "7", device "d", role "r", time "100", server "s",
        // user "u" hash "7dr100su" followed by the secret; changing the order changes the hash.
        map.put("sign", Md5Util.encode(aesString.trim()));

        HttpClient.post(GameConfig.getInstance(context).imTokenUrl,
                map, new HttpCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.d("getIMTonken: " + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // getString throws when status or code is missing; that JSONException
                            // is only printed, so neither onSuccess nor onFailed runs.
                            String status = obj.getString("status");
                            String code = obj.getString("code");
                            String token = obj.optString("token");
                            if ("1".equals(status) && "100".equals(code)) {
                                // onSuccess runs before the chat screen is launched; the token is
                                // read with optString, so a missing token is passed on as "".
                                onIMListener.onSuccess();
                                ImChatLauncher.launch(context, serverid, roleid, sdkuid, token, "");
                            } else
                                onIMListener.onFailed();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception exception, int errorCode) {
                        // Transport errors end in onFailed, the same as a refused reply.
                        onIMListener.onFailed();
                    }
                });
    }

    //判断支付开关--------------
    public Boolean getPaymentFlag(Context context) {
        String strpaymentFlag = (String) SpUtil.get(context, "paymentflag", "0");
        LogUtil.d("paymentflag＝＝＝＝＝＝＝" + strpaymentFlag);

        if ("1".equals(strpaymentFlag)) {
            return true;
        } else
            return false;
    }

    //    判断评论开关-----------------------
    public Boolean getRateFlag(Context context) {
        String sprateflag = (String) SpUtil.get(context, "rateflag", "0");
        LogUtil.d("rateflag＝＝＝＝＝＝＝" + sprateflag);

        if ("1".equals(sprateflag)) {
            return true;
        } else
            return false;
    }

    //    判断分享开关----------------------
    public Boolean getFbFlag(Context context) {
        String fbFlag = (String) SpUtil.get(context, "fbflag", "0");
        LogUtil.d("fbflag＝＝＝＝＝＝＝" + fbFlag);

        if ("1".equals(fbFlag)) {
            return true;
        } else
            return false;
    }

    /**
     * True when any one of share, invite or like is "1". isLiked defaults to "1", so before
     * activate has stored these flags this returns true.
     */
    public Boolean getFbShareState(Context context) {
        String fbshare = (String) SpUtil.get(context, "fbshare", "0");
        String fbinvite = (String) SpUtil.get(context, "fbinvite", "0");
        String isLiked = (String) SpUtil.get(context, "isLiked", "1");
        if ("1".equals(fbshare) || "1".equals(fbinvite) || "1".equals(isLiked)) {
            return true;
        } else
            return false;
    }

    //判断版本信息(是否有新版本)
    public void checkUpgrade(final Context context, final OnConfirmCancelListener onUpGradeListener) {
        // Sends the installed version name and package name; isios "0" marks the request as coming
        // from the Android client.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gameid", GameConfig.getInstance(context).gameId);
        map.put("version", ZalbeZoUtil.getVersionName(context));
        map.put("currentbuildid", context.getPackageName());
        //是否为ios
        map.put("isios", "0");

        // All reply handling, including saving the UI switches and showing the upgrade dialog,
        // happens in UpgradeCallback.
        HttpClient.post(GameConfig.getInstance(context).getBaseUrl() + GameConfig.getInstance(context).upgradePath,
                map, new UpgradeCallback(this, context, onUpGradeListener));
    }

    /**
     * 请求找回密码接口
     *
     * @param context
     * @param username
     * @param email
     * @param onFindMyWordListener
     */
    public void requestFindPassword(final Context context, final String username, final String email, final OnFindMyWordListener onFindMyWordListener) {

        // Username and email are sent as plain form fields; the reply uses capitalized Status and
        // Code, like activate.
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("email", email);

        HttpClient.post(GameConfig.getInstance(context).getBaseUrl() + GameConfig.getInstance(context).findPasswordPath, map, new HttpCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("findMyWord onResponse :" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("Status");
                    String code = obj.getString("Code");
                    // Any reply other than Status "1" with Code "100" passes the code to onFailed;
                    // a missing key throws inside getString and is only printed, leaving the
                    // listener uncalled.
                    if ("1".equals(status) && "100".equals(code)) {
                        onFindMyWordListener.onSuccess();
                    } else
                        onFindMyWordListener.onFailed(code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception exception, int errorCode) {
                // Transport errors pass the exception text through the same onFailed used for
                // server codes, so the argument is not always a code.
                onFindMyWordListener.onFailed(exception.toString());
            }
        });
    }

    //检测账号锁定
    public void checkAccountLock(Context context, String roleid, String userid) {
        // No listener: the result is only written to preferences for other code to read.
        HashMap<String, String> map = new HashMap<String, String>();
        String android_device_id = "" + (String) SpUtil.get(context, "android_device_id", "");
        // Milliseconds since the epoch, used both as the time field and inside the signature.
        String timestamp = "" + System.currentTimeMillis();
        // Signature text is gameId, device id, role id, timestamp, user id and gameKey joined in
        // that order; it is MD5-hashed into sign below.
        String aesString = GameConfig.getInstance(context).gameId + android_device_id + roleid + timestamp + userid + GameConfig.getInstance(context).gameKey;

        map.put("gameid", GameConfig.getInstance(context).gameId);
        map.put("userid", userid);
        map.put("roleid", roleid);
        map.put("hdid", android_device_id);
        map.put("time", timestamp);
        map.put("sign", Md5Util.encode(aesString));

        LogUtil.d("aesString" + map);
        LogUtil.d("MD5Utils" + Md5Util.encode(aesString));
        LogUtil.d("ss" + GameConfig.getInstance(context).getBaseUrl() + GameConfig.getInstance(context).checkLockPath);
        HttpClient.post(GameConfig.getInstance(context).getBaseUrl() + GameConfig.getInstance(context).checkLockPath, map, new HttpCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtil.d("checkPay response:" + response);
                try {
                    JSONObject jo = new JSONObject(response);
                    String status = jo.optString("Status");
                    String islock = jo.optString("Islock");
                    // Only a locked answer is stored, as the current time under locktime and "1"
                    // under a key equal to the user id itself; an unlocked reply removes nothing,
                    // so an earlier lock entry stays.
                    if (status.equals("1")) {
                        if (islock.equals("1")) {
                            SpUtil.put(context, "locktime", TimeUtil.getInstance().getCurrentTime());
                            SpUtil.put(context, userid, islock);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Errors leave the stored lock state as it was, with no retry.
            @Override
            public void onError(Call call, Exception exception, int errorCode) {

            }
        });
    }

    /**
     * Returns ANDROID_ID from Settings.Secure, falling back to Settings.System with the same key
     * when the secure value is null; the result is null if both lookups give nothing.
     */
    public String getAndroidId(Context context) {
        String mAndroidId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (mAndroidId == null) {
            mAndroidId = Settings.System.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return mAndroidId;
    }

    /**
     * 登录接口1: 匿名登录
     *
     * @param mActivity
     * @param action
     * @param onLoginListener
     */
    public void loginWithAndroidId(final Activity mActivity, final String action, final OnLoginListener onLoginListener) {
        try {
            // Most requests from here on share one shape: a JSON object serialized, trimmed and
            // encrypted by CryptoUtil, then sent as the only form field, payload.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("game_id", GameConfig.getInstance(mActivity).gameId);
            jsonObject.put("os", "1");
            // device_uuid comes from CryptoUtil's own getAndroidId, not from the getAndroidId
            // method of this class.
            jsonObject.put("device_uuid", "" + CryptoUtil.getInstance().getAndroidId(mActivity));
            jsonObject.put("action", action);
            String jsonObjectToString = jsonObject.toString().trim();
            String aesString = CryptoUtil.getInstance().encrypt(jsonObjectToString);
            LogUtil.d("androidId jsonObject:" + jsonObjectToString);
            LogUtil.d("login aesString:" + aesString);
            HashMap<String, String> mHashMap = new HashMap<String, String>();
            mHashMap.put("payload", aesString);
            LogUtil.d("请求的URL:" + GameConfig.getInstance(mActivity).baseUrl + GameConfig.getInstance(mActivity).loginAndroidIdPath);
            HttpClient.post(GameConfig.getInstance(mActivity).baseUrl + GameConfig.getInstance(mActivity).loginAndroidIdPath, mHashMap, new HttpCallback() {
                @Override
                public void onResponse(String response, int id) {
                    LogUtil.d("login response:" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // An empty JSON object produces no callback at all, so the listener hears
                        // nothing for this request.
                        if (jsonObject.length() != 0) {
                            String status = jsonObject.getString("status");
                            String code = jsonObject.getString("code");
                            // Success needs status "1" and code "100" together; a successful reply
                            // with an empty data field also ends without any callback.
                            if (status.equals("1") && code.equals("100")) {
                                String data = jsonObject.getString("data");
                                // getString returns the data field as text whether it is a nested
                                // object or a string, and that text is parsed again.
                                if (data != null && data.length() != 0) {
                                    JSONObject result = new JSONObject(data);
                                    // Every field is read with getString before anything is saved,
                                    // so one missing field throws, nothing is stored, and the
                                    // catch reports a login failure.
                                    String user_id = result.getString("user_id");
                                    String is_new_user = result.getString("is_new_user");
                                    String twitter_is_bound = result.getString("twitter_is_bound");
                                    String line_is_bound = result.getString("line_is_bound");
                                    String eyou_is_bound = result.getString("eyou_is_bound");
                                    String email_is_bound = result.getString("email_is_bound");
                                    String phone_is_bound = result.getString("phone_is_bound");
                                    // Only this login stores is_new_user; the other logins leave
                                    // its previous value in place.
                                    SpUtil.put(mActivity, "is_new_user", is_new_user);
                                    SpUtil.put(mActivity, "twitter_is_bound", twitter_is_bound);
                                    SpUtil.put(mActivity, "line_is_bound", line_is_bound);
                                    SpUtil.put(mActivity, "eyou_is_bound", eyou_is_bound);
                                    SpUtil.put(mActivity, "email_is_bound", email_is_bound);
                                    SpUtil.put(mActivity, "phone_is_bound", phone_is_bound);
                                    // slg_user_id is the saved id that the bind methods and
                                    // loginWithLine check for, and slg_login_type records which
                                    // login path was used.
                                    SpUtil.put(mActivity, "slg_user_id", user_id);
                                    SpUtil.put(mActivity, "slg_login_type", "androidid_login");
                                    // Analytics gets an empty login type here, while the other
                                    // logins pass eyou_login, line_login or account_login.
                                    AnalyticsTracker.getInstance().trackLogin(mActivity, user_id, "");
                                    onLoginListener.onLoginSuccessful(user_id);
                                }
                            } else {
                                // A failed reply without a message key throws here, and the catch
                                // reports the exception text instead.
                                String message = jsonObject.getString("message");
                                ToastUtil.showMessage(mActivity, message);
                                onLoginListener.onLoginFailed(message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Parse errors also end in onLoginFailed, so a reply that is not JSON
                        // still reaches the listener.
                        onLoginListener.onLoginFailed(e.getMessage());
                    }
                }

                @Override
                public void onError(Call call, Exception exception, int errorCode) {
                    // Transport errors are shown as a toast and passed to the listener with the
                    // same text.
                    LogUtil.d("reLogin fail:" + exception.getMessage());
                    ToastUtil.showMessage(mActivity, "reLogin fail:" + exception.getMessage());
                    onLoginListener.onLoginFailed("reLogin fail:" + exception.getMessage());
                }
            });
        } catch (JSONException e) {
            // An error while building the JSON is only printed; no request is sent and the
            // listener is not called.
            e.printStackTrace();
        }
    }

    /**
     * 登录接口2: 易游账号登录
     *
     * @param mActivity
     * @param username
     * @param password
     * @param onLoginListener
     */
    public void loginWithEyouAccount(final Activity mActivity, final String username, final String password, final OnLoginListener onLoginListener) {
        // Same request and reply handling as loginWithAndroidId, with user_name and password in
        // the encrypted payload and eyou_login as the login type.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("game_id", GameConfig.getInstance(mActivity).gameId);
            jsonObject.put("os", "1");
            jsonObject.put("device_uuid", "" + CryptoUtil.getInstance().getAndroidId(mActivity));
            jsonObject.put("user_name", username);
            jsonObject.put("password", password);
            String jsonObjectToString = jsonObject.toString().trim();
            String aesString = CryptoUtil.getInstance().encrypt(jsonObjectToString);
            LogUtil.d("EyouLogin Aes:" + aesString);
            HashMap<String, String> mHashMap = new HashMap<String, String>();
            mHashMap.put("payload", aesString);
            LogUtil.d("请求的URL:" + GameConfig.getInstance(mActivity).baseUrl + GameConfig.getInstance(mActivity).eyouLoginPath);
            HttpClient.post(GameConfig.getInstance(mActivity).baseUrl + GameConfig.getInstance(mActivity).eyouLoginPath, mHashMap, new HttpCallback() {
                @Override
                public void onResponse(String response, int id) {
                    LogUtil.d("EyouLogin response:" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.length() != 0) {
                            String status = jsonObject.getString("status");
                            String code = jsonObject.getString("code");
                            // Same success rule as the other logins, with the two checks in the
                            // other order, which gives the same result.
                            if (code.equals("100") && status.equals("1")) {
                                String data = jsonObject.getString("data");
                                if (data != null && data.length() != 0) {
                                    JSONObject result = new JSONObject(data);
                                    String user_id = result.getString("user_id");
                                    String twitter_is_bound = result.getString("twitter_is_bound");
                                    String line_is_bound = result.getString("line_is_bound");
                                    String eyou_is_bound = result.getString("eyou_is_bound");
                                    String email_is_bound = result.getString("email_is_bound");
                                    String phone_is_bound = result.getString("phone_is_bound");
                                    SpUtil.put(mActivity, "twitter_is_bound", twitter_is_bound);
                                    SpUtil.put(mActivity, "line_is_bound", line_is_bound);
                                    SpUtil.put(mActivity, "eyou_is_bound", eyou_is_bound);
                                    SpUtil.put(mActivity, "email_is_bound", email_is_bound);
                                    SpUtil.put(mActivity, "phone_is_bound", phone_is_bound);
                                    SpUtil.put(mActivity, "slg_login_type", "eyou_login");
                                    // The entered username and password are saved as well, under
                                    // slg_eyou_username and slg_eyou_password.
                                    SpUtil.put(mActivity, "slg_eyou_username", username);
                                    SpUtil.put(mActivity, "slg_eyou_password", password);
                                    SpUtil.put(mActivity, "slg_user_id", user_id);
                                    AnalyticsTracker.getInstance().trackLogin(mActivity, user_id, "eyou_login");
                                    onLoginListener.onLoginSuccessful(user_id);
                                }
                            } else {
                                String message = jsonObject.getString("message");
                                ToastUtil.showMessage(mActivity, message);
                                onLoginListener.onLoginFailed(message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onLoginListener.onLoginFailed(e.getMessage());
                    }
                }

                @Override
                public void onError(Call call, Exception exception, int errorCode) {
                    LogUtil.d("EyouLogin fail:" + exception.toString());
                    ToastUtil.showMessage(mActivity, "EyouLogin fail:" + exception.toString());
                    onLoginListener.onLoginFailed("EyouLogin fail:" + exception.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定Eyou账号
     *
     * @param mActivity
     * @param mProgressWheel
     * @param username
     * @param password
     * @param passwordTwice
     * @param email
     * @param mOnBindListener
     */
    public void bindEyouAccount(final Activity mActivity, final ProgressWheel mProgressWheel, final String username,
                                final String password, final String passwordTwice, final String email, final OnBindListener mOnBindListener) {
        // Checks run in this order and each stops at its first failure with a toast and no
        // listener call: all four fields filled, email format, matching passwords, then a
        // slg_user_id saved by an earlier login.
        if (ZalbeZoUtil.isNullOrEmpty(username) || ZalbeZoUtil.isNullOrEmpty(password)
                || ZalbeZoUtil.isNullOrEmpty(passwordTwice) || ZalbeZoUtil.isNullOrEmpty(email)) {
            ToastUtil.showMessage(mActivity, mActivity.getResources().getString(MResource.getIdByName(mActivity, "string", "input_complete_text")));
            return;
        }
        if (!ZalbeZoUtil.isEmail(email)) {
            ToastUtil.showMessage(mActivity, mActivity.getResources().getString(MResource.getIdByName(mActivity, "string", "email_error_text")));
            return;
        }
        if (!password.equals(passwordTwice)) {
            ToastUtil.showMessage(mActivity, mActivity.getResources().getString(MResource.getIdByName(mActivity, "string", "password_different_text")));
            return;
        } else {
            String slg_user_id = (String) SpUtil.get(mActivity, "slg_user_id", "");
            if (ZalbeZoUtil.isNullOrEmpty(slg_user_id)) {
                ToastUtil.showMessage(mActivity, mActivity.getResources().getString(MResource.getIdByName(mActivity, "string", "userid_null_text")));
                return;
            } else {
                // The progress wheel is optional; when given, it spins from here until either HTTP
                // callback hides it.
                if (mProgressWheel != null) {
                    mProgressWheel.setVisibility(View.VISIBLE);
                    mProgressWheel.startSpinning();
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("game_id", GameConfig.getInstance(mActivity).gameId);
                    jsonObject.put("os", "1");
                    jsonObject.put("user_id", slg_user_id);
                    jsonObject.put("user_name", username);
                    jsonObject.put("password", password);
                    jsonObject.put("email", email);
                    String jsonObjectToString = jsonObject.toString().trim();
                    // The payload carries user_id rather than device_uuid, so the account linked
                    // is the one from the last login.
                    String aesString = CryptoUtil.getInstance().encrypt(jsonObjectToString);
                    LogUtil.d("bind eyou login AesString" + aesString);
                    HashMap<String, String> mHashMap = new HashMap<String, String>();
                    mHashMap.put("payload", aesString);
                    LogUtil.d("请求的URL:" + GameConfig.getInstance(mActivity).baseUrl + GameConfig.getInstance(mActivity).bindEyouPath);
                    HttpClient.post(GameConfig.getInstance(mActivity).baseUrl + GameConfig.getInstance(mActivity).bindEyouPath,
                            mHashMap, new HttpCallback() {
                                @Override
                                public void onResponse(String response, int id) {
                                    LogUtil.d("bind eyou response:" + response);
                                    // The wheel is hidden before parsing, so it stops even when
                                    // the body cannot be parsed.
                                    if (mProgressWheel != null) {
                                        mProgressWheel.stopSpinning();
                                        mProgressWheel.setVisibility(View.GONE);
                                    }
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.length() != 0) {
                                            String status = jsonObject.getString("status");
                                            String code = jsonObject.getString("code");
                                            if (code.equals("100") && status.equals("1")) {
                                                // Closes the bind dialog held in BindLoginDialog's
                                                // static field, if one is open.
                                                if (BindLoginDialog.dialog != null) {
                                                    BindLoginDialog.dialog.dismiss();
                                                }
                                                ToastUtil.showMessage(mActivity, mActivity.getResources().getString(MResource.getIdByName(mActivity, "string", "bind_eyou_success_text")));
                                                // Marks eyou as bound locally without waiting for a
                                                // new login reply.
                                                SpUtil.put(mActivity, "eyou_is_bound", "1");
                                                mOnBindListener.onSuccess("bind eyou account success");
                                            } else {
                                                String message = jsonObject.getString("message");
                                                ToastUtil.showMessage(mActivity, message);
                                                mOnBindListener.onFaile("bind eyou account fail:" + message);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // Parse errors here are only printed; the wheel is already
                                        // hidden but mOnBindListener gets no call.
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception exception, int errorCode) {
                                    LogUtil.d("bind eyou login fail:" + exception.getMessage());
                                    if (mProgressWheel != null) {
                                        mProgressWheel.stopSpinning();
                                        mProgressWheel.setVisibility(View.GONE);
                                    }
                                    ToastUtil.showMessage(mActivity, "bind eyou account fail:" + exception.getMessage());
                                    mOnBindListener.onFaile("bind eyou account fail:" + exception.getMessage());
                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 登录接口:Line登录
     *
     * @param mActivity
     * @param userId
     * @param accessToken
     * @param onLoginListener
     */
    public void loginWithLine(final Activity mActivity, final String userId, final String accessToken,
                              final OnLoginListener onLoginListener) {
        // Requires a user id saved by an earlier login even though this is itself a login; without
        // it a toast is shown and nothing is sent.
        String slg_user_id = (String) SpUtil.get(mActivity, "slg_user_id", "");
        if (ZalbeZoUtil.isNullOrEmpty(slg_user_id)) {
            ToastUtil.showMessage(mActivity, mActivity.getResources().getString(MResource.getIdByName(mActivity, "string", "userid_null_text")));
            return;
        }
        if (ZalbeZoUtil.isNullOrEmpty(userId)) {
            ToastUtil.showMessage(mActivity, mActivity.getResources().getString(MResource.getIdByName(mActivity, "string", "line_userid_null_text")));
            return;
        }
        if (ZalbeZoUtil.isNullOrEmpty(accessToken)) {
            ToastUtil.showMessage(mActivity, mActivity.getResources().getString(MResource.getIdByName(mActivity, "string", "line_accesstoken_null_text")));
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("game_id", GameConfig.getInstance(mActivity).gameId);
            jsonObject.put("os", "1");
            jsonObject.put("device_uuid", "" + CryptoUtil.getInstance().getAndroidId(mActivity));
            jsonObject.put("line_user_id", userId);
            jsonObject.put("access_token", accessToken);
            String jsonObjectToString = jsonObject.toString().trim();
            String aesString = CryptoUtil.getInstance().encrypt(jsonObjectToString);
            LogUtil.d("line Login aesString:" + aesString);
            HashMap<String, String> mHashMap = new HashMap<String, String>();
            mHashMap.put("payload", aesString);
            LogUtil.d("请求的URL:" + GameConfig.getInstance(mActivity).baseUrl + GameConfig.getInstance(mActivity).loginLinePath);
            // Reply handling matches the other logins; on success slg_user_id is overwritten with
            // the id returned for this Line login.
            HttpClient.post(GameConfig.getInstance(mActivity).baseUrl + GameConfig.getInstance(mActivity).loginLinePath, mHashMap, new HttpCallback() {
                @Override
                public void onResponse(String response, int id) {
                    LogUtil.d("line login response:" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.length() != 0) {
                            String status = jsonObject.getString("status");
                            String code = jsonObject.getString("code");
                            if (code.equals("100") && status.equals("1")) {
                                String data = jsonObject.getString("data");
                                if (data != null && data.length() != 0) {
                                    JSONObject result = new JSONObject(data);
                                    String user_id = result.getString("user_id");
                                    String twitter_is_bound = result.getString("twitter_is_bound");
                                    String line_is_bound = result.getString("line_is_bound");
                                    String eyou_is_bound = result.getString("eyou_is_bound");
                                    String email_is_bound = result.getString("email_is_bound");
                                    String phone_is_bound = result.getString("phone_is_bound");
                                    SpUtil.put(mActivity, "twitter_is_bound", twitter_is_bound);
                                    SpUtil.put(mActivity, "line_is_bound", line_is_bound);
                                    SpUtil.put(mActivity, "eyou_is_bound", eyou_is_bound);
                                    SpUtil.put(mActivity, "email_is_bound", email_is_bound);
                                    SpUtil.put(mActivity, "phone_is_bound", phone_is_bound);
                                    SpUtil.put(mActivity, "slg_login_type", "line_login");
                                    SpUtil.put(mActivity, "slg_user_id", user_id);
                                    AnalyticsTracker.getInstance().trackLogin(mActivity, user_id, "line_login");
                                    onLoginListener.onLoginSuccessful(user_id);
                                }
                            } else {
                                String message = jsonObject.getString("message");
                                ToastUtil.showMessage(mActivity, message);
                                onLoginListener.onLoginFailed(message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Parse errors, including a missing bound flag, end in onLoginFailed as in
                        // the other logins.
                        onLoginListener.onLoginFailed(e.getMessage());
                    }
                }

                @Override
                public void onError(Call call, Exception exception, int errorCode) {
                    LogUtil.d("line login fail:" + exception.toString());
                    ToastUtil.showMessage(mActivity, "line login fail:" + exception.toString());
                    onLoginListener.onLoginFailed("line login fail:" + exception.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定Line账号
     *
     * @param mActivity
     * @param lineUserId
     * @param accessToken
     * @param onLoginListener
     */
    public void bindLine(final Activity mActivity, final String lineUserId, final String accessToken, final OnLoginListener onLoginListener) {
        // Same three checks as loginWithLine, each ending with a toast and no listener call.
        String slg_user_id = (String) SpUtil.get(mActivity, "slg_user_id", "");
        if (ZalbeZoUtil.isNullOrEmpty(slg_user_id)) {
            ToastUtil.showMessage(mActivity, mActivity.getResources().getString(MResource.getIdByName(mActivity, "string", "userid_null_text")));
            return;
        }
        if (ZalbeZoUtil.isNullOrEmpty(lineUserId)) {
            ToastUtil.showMessage(mActivity, mActivity.getResources().getString(MResource.getIdByName(mActivity, "string", "line_userid_null_text")));
            return;
        }
        if (ZalbeZoUtil.isNullOrEmpty(accessToken)) {
            ToastUtil.showMessage(mActivity, mActivity.getResources().getString(MResource.getIdByName(mActivity, "string", "line_accesstoken_null_text")));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("game_id", GameConfig.getInstance(mActivity).gameId);
            jsonObject.put("os", "1");
            // Links the Line account to the saved user_id; the reply carries no user data, so only
            // line_is_bound is updated locally.
            jsonObject.put("user_id", slg_user_id);
            jsonObject.put("line_user_id", lineUserId);
            jsonObject.put("access_token", accessToken);
            String jsonObjectToString = jsonObject.toString().trim();
            String aesString = CryptoUtil.getInstance().encrypt(jsonObjectToString);
            LogUtil.d("line Login aesString:" + aesString);
            HashMap<String, String> mHashMap = new HashMap<String, String>();
            mHashMap.put("payload", aesString);
            LogUtil.d("请求的URL:" + GameConfig.getInstance(mActivity).baseUrl + GameConfig.getInstance(mActivity).bindLinePath);
            HttpClient.post(GameConfig.getInstance(mActivity).baseUrl + GameConfig.getInstance(mActivity).bindLinePath, mHashMap, new HttpCallback() {
                @Override
                public void onResponse(String response, int id) {
                    LogUtil.d("line login response:" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.length() != 0) {
                            String status = jsonObject.getString("status");
                            String code = jsonObject.getString("code");
                            if (code.equals("100") && status.equals("1")) {
                                ToastUtil.showMessage(mActivity, mActivity.getResources().getString(MResource.getIdByName(mActivity, "string", "bind_line_success_text")));
                                SpUtil.put(mActivity, "line_is_bound", "1");
                                // Success is reported through onLoginSuccessful with a fixed
                                // message, so a listener shared with the login calls receives this
                                // text where it would normally get a user id.
                                onLoginListener.onLoginSuccessful("bind line success");
                            } else {
                                String message = jsonObject.getString("message");
                                ToastUtil.showMessage(mActivity, message);
                                onLoginListener.onLoginFailed("bind line fail:" + message);
                            }
                        }
                    } catch (JSONException e) {
                        // Parse errors are only printed and the listener gets no call, unlike the
                        // login methods.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Exception exception, int errorCode) {
                    LogUtil.d("bind line fail:" + exception.toString());
                    ToastUtil.showMessage(mActivity, "bind line fail:" + exception.toString());
                    onLoginListener.onLoginFailed("bind line fail:" + exception.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get twitter user id
     *
     * @param mActivity
     */
    public void followUsOnTwitter(final Activity mActivity) {

        // GET request whose URL is baseUrl, snsPath and the game id joined directly. The Twitter
        // and Wiki fields, "" when missing, are handed to ZalbeZoUtil.followUsOnTwitter, and
        // network errors are ignored.
        HttpClient.get(GameConfig.getInstance(mActivity).baseUrl + GameConfig.getInstance(mActivity).snsPath + GameConfig.getInstance(mActivity).gameId, new HttpCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    String wiki = jo.optString("Wiki");
                    String twitterid = jo.optString("Twitter");
                    String msg = jo.optString("Msg");
                    LogUtil.d("SnS response:" + response);
                    ZalbeZoUtil.getInstance().followUsOnTwitter(mActivity, twitterid, wiki);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception exception, int errorCode) {

            }
        });
    }


    /**
     * Registers an account with user name, password and email in the encrypted payload. On success
     * it saves the same bound flags, slg_user_id and login type (account_login) as a login and
     * calls onLoginSuccessful, so the new account is also the current one.
     */
    public void createAccount(final Activity activity, String username, String password, String email, final OnLoginListener onLoginListener) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_uuid", CryptoUtil.getInstance().getAndroidId(activity));
            jsonObject.put("os", "1");
            jsonObject.put("game_id", GameConfig.getInstance(activity).gameId);
            jsonObject.put("user_name", username);
            jsonObject.put("password", password);
            jsonObject.put("email", email);
            String jsonObjectToString = jsonObject.toString().trim();
            String aesString = CryptoUtil.getInstance().encrypt(jsonObjectToString);
            LogUtil.d("create account aesString:" + aesString);
            HashMap<String, String> mHashMap = new HashMap<String, String>();
            mHashMap.put("payload", aesString);
            String requestUrl = GameConfig.getInstance(activity).baseUrl + GameConfig.getInstance(activity).createAccountPath;
            LogUtil.d("请求的URL:" + requestUrl);
            HttpClient.post(requestUrl, mHashMap, new HttpCallback() {
                @Override
                public void onResponse(String response, int id) {
                    LogUtil.d("create account response:" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.length() != 0) {
                            String status = jsonObject.getString("status");
                            String code = jsonObject.getString("code");
                            if (code.equals("100") && status.equals("1")) {
                                String data = jsonObject.getString("data");
                                if (data != null && data.length() != 0) {
                                    JSONObject result = new JSONObject(data);
                                    String user_id = result.getString("user_id");
                                    String twitter_is_bound = result.getString("twitter_is_bound");
                                    String line_is_bound = result.getString("line_is_bound");
                                    String eyou_is_bound = result.getString("eyou_is_bound");
                                    String email_is_bound = result.getString("email_is_bound");
                                    String phone_is_bound = result.getString("phone_is_bound");
                                    SpUtil.put(activity, "twitter_is_bound", twitter_is_bound);
                                    SpUtil.put(activity, "line_is_bound", line_is_bound);
                                    SpUtil.put(activity, "eyou_is_bound", eyou_is_bound);
                                    SpUtil.put(activity, "email_is_bound", email_is_bound);
                                    SpUtil.put(activity, "phone_is_bound", phone_is_bound);
                                    SpUtil.put(activity, "slg_login_type", "account_login");
                                    SpUtil.put(activity, "slg_user_id", user_id);
                                    AnalyticsTracker.getInstance().trackLogin(activity, user_id, "account_login");
                                    onLoginListener.onLoginSuccessful(user_id);
                                }
                            } else {
                                // Unlike the login methods, failures show no toast; showing the
                                // message is left to the listener.
                                String message = jsonObject.getString("message");
                                onLoginListener.onLoginFailed(message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onLoginListener.onLoginFailed(e.getMessage());
                    }
                }

                @Override
                public void onError(Call call, Exception exception, int errorCode) {
                    LogUtil.d("create account fail:" + exception.toString());
                    onLoginListener.onLoginFailed("Create Account fail:" + exception.toString());
                }
            });
        } catch (Exception e) {
            // Catches Exception rather than only JSONException, so any error while building the
            // request is printed and the listener is not called.
            e.printStackTrace();
        }
    }

    /**
     * 请求免费购买功能
     *
     * @param activity
     * @param payParam
     * @param onFreePurchaseListener
     */
    public void queryFreePurchase(final Activity activity, PayParam payParam, final OnFreePurchaseListener onFreePurchaseListener) {
        try {
            JSONObject json = new JSONObject();
            json.put("game_id", GameConfig.getInstance(activity).gameId);
            // User, server and role come from the PayParam fields, and the sku sent is googleSku.
            json.put("user_id", payParam.sdkuid);
            json.put("server_id", payParam.serverId);
            json.put("role_id", payParam.roleid);
            json.put("sku", payParam.googleSku);
            String jsonObjectToString = json.toString().trim();
            String aesString = CryptoUtil.getInstance().encrypt(jsonObjectToString);
            HashMap<String, String> mHashMap = new HashMap<String, String>();
            mHashMap.put("payload", aesString);
            String requestUrl = GameConfig.getInstance(activity).baseUrl + GameConfig.getInstance(activity).freePurchaseInfoPath;
            LogUtil.d("getFreePurchaseInfoUrl:" + requestUrl);
            HttpClient.post(requestUrl, mHashMap, new HttpCallback() {
                @Override
                public void onResponse(String response, int id) {
                    LogUtil.d("FreePurchase:" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // An empty reply object produces no callback.
                        if (jsonObject.length() != 0) {
                            String code = jsonObject.getString("code");
                            String status = jsonObject.getString("status");
                            if (code.equals("100") && status.equals("1")) {
                                String data = jsonObject.getString("data");
                                if (data != null && data.length() != 0) {
                                    JSONObject result = new JSONObject(data);
                                    // All six data fields are required; a missing one throws
                                    // before anything is saved.
                                    String banner_url = result.getString("banner_url");
                                    String is_purchasable = result.getString("is_purchasable");
                                    String purchase_status = result.getString("purchase_status");
                                    String refund_status = result.getString("refund_status");
                                    String giftpack_status = result.getString("giftpack_status");
                                    String google_order_id = result.getString("google_order_id");

                                    // Five values are saved before a listener method is chosen;
                                    // the google_order_id saved here is what refundFreePurchase
                                    // later sends.
                                    SpUtil.put(activity, "is_purchasable", is_purchasable);
                                    SpUtil.put(activity, "purchase_status", purchase_status);
                                    SpUtil.put(activity, "giftpack_status", giftpack_status);
                                    SpUtil.put(activity, "refund_status", refund_status);
                                    SpUtil.put(activity, "google_order_id", google_order_id);
                                    // Dispatch on purchase_status: "0" with is_purchasable "0"
                                    // calls expired, "0" with any other value calls unpurchased,
                                    // "1" calls purchased, and any other status calls nothing.
                                    // Example: purchase_status "0" and is_purchasable "1" gives
                                    // unpurchased("0", banner_url).
                                    if (purchase_status != null) {
                                        if (purchase_status.equals("0")) {
                                            if (is_purchasable.equals("0")) {
                                                onFreePurchaseListener.expired();
                                            } else {
                                                onFreePurchaseListener.unpurchased(purchase_status, banner_url);
                                            }
                                        } else if (purchase_status.equals("1")) {
                                            onFreePurchaseListener.purchased(purchase_status, banner_url);
                                        }
                                    }
                                }
                            } else {
                                // Server errors pass the message to error; a reply without a
                                // message key throws and is only printed.
                                String message = jsonObject.getString("message");
                                onFreePurchaseListener.error(message);
                                LogUtil.d("GetFreePurchaseInfo:" + message);
                            }
                        }

                    } catch (JSONException e) {
                        // Parse errors are only printed and no listener method runs.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Exception exception, int errorCode) {
                    LogUtil.d("GetFreePurchaseInfo Fail:" + exception.toString());
                    onFreePurchaseListener.error(exception.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 免费购买功能的取消购买的扣量接口
     *
     * @param activity
     * @param payParam
     * @param action
     * @param onFreePurchaseListener
     */
    public void refundFreePurchase(final Activity activity, PayParam payParam, String action, final OnFreePurchaseRefundListener onFreePurchaseListener) {
        try {
            // Depends on queryFreePurchase having stored google_order_id; when it is empty, onFail
            // runs at once and no request is made.
            String google_order_id = (String) SpUtil.get(activity, "google_order_id", "");
            if (ZalbeZoUtil.isNullOrEmpty(google_order_id)) {
                onFreePurchaseListener.onFail("google_order_id is null");
                return;
            }
            JSONObject json = new JSONObject();
            json.put("game_id", GameConfig.getInstance(activity).gameId);
            json.put("user_id", payParam.sdkuid);
            json.put("server_id", payParam.serverId);
            json.put("role_id", payParam.roleid);
            json.put("google_order_id", google_order_id);
            // action is forwarded as given inside the encrypted payload.
            json.put("action", action);
            String jsonObjectToString = json.toString().trim();
            String aesString = CryptoUtil.getInstance().encrypt(jsonObjectToString);
            HashMap<String, String> mHashMap = new HashMap<String, String>();
            mHashMap.put("payload", aesString);
            String requestUrl = GameConfig.getInstance(activity).baseUrl + GameConfig.getInstance(activity).freePurchaseRefundPath;
            HttpClient.post(requestUrl, mHashMap, new HttpCallback() {
                @Override
                public void onResponse(String response, int id) {
                    LogUtil.d("freePurchaseRefund:" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.length() != 0) {
                            String code = jsonObject.getString("code");
                            String status = jsonObject.getString("status");
                            if (code.equals("100") && status.equals("1")) {
                                // The listener gets the fixed text "success"; nothing is saved
                                // locally, so the stored purchase and refund statuses keep their
                                // values until the next queryFreePurchase.
                                onFreePurchaseListener.onSuccess("success");
                            } else {
                                String message = jsonObject.getString("message");
                                onFreePurchaseListener.onFail(message);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Exception exception, int errorCode) {
                    // Transport errors pass the exception text to onFail.
                    onFreePurchaseListener.onFail(exception.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
