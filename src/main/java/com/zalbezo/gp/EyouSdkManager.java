/*
 * Serves as the one entry point a game calls for account, reporting, gift, payment and permission
 * features, and passes each call to helper managers and dialogs. initSdk sets up the managers that
 * later calls use: GameConfig, GooglePayManager, and the Facebook, Google and Line managers.
 * Values stored in SpUtil pick each branch, such as the last login type, the BBS flags, "gopay"
 * and the account lock time. Shared state in fields: loginReady allows one customer-service token
 * request at a time, the static payEnabled allows one billing flow at a time, and the dialog
 * fields let click handlers dismiss their own dialog. The host activity must forward results to
 * onActivityResult, or Facebook, Google, Line and IM results never reach their handlers.
 */
package com.zalbezo.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zalbezo.gp.account.ApiClient;
import com.zalbezo.gp.account.GameConfig;
import com.zalbezo.gp.facebook.FacebookHelper;
import com.zalbezo.gp.google.GoogleServiceManager;
import com.zalbezo.gp.init.InitManager;
import com.zalbezo.gp.line.LineLoginManager;
import com.zalbezo.gp.listener.OnActionListener;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnConfirmCancelListener;
import com.zalbezo.gp.listener.OnFreePurchaseListener;
import com.zalbezo.gp.listener.OnIMListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnMorePayListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.listener.OnStringSuccessListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.permission.AcpListener;
import com.zalbezo.gp.permission.AcpOptions;
import com.zalbezo.gp.permission.PermissionManager;
import com.zalbezo.gp.ui.BbsDialog;
import com.zalbezo.gp.ui.BindAccountDialog;
import com.zalbezo.gp.ui.ChangeAccountDialog;
import com.zalbezo.gp.ui.ConfirmDialog;
import com.zalbezo.gp.ui.FreePurchaseDialog;
import com.zalbezo.gp.ui.GiftDialog;
import com.zalbezo.gp.ui.GiftWebDialog;
import com.zalbezo.gp.ui.ImChatLauncher;
import com.zalbezo.gp.ui.PurchaseAttentionDialog;
import com.zalbezo.gp.ui.RecallGiftDialog;
import com.zalbezo.gp.ui.RefundDialog;
import com.zalbezo.gp.ui.SplashView;
import com.zalbezo.gp.ui.TermsDialog;
import com.zalbezo.gp.ui.ToastUtil;
import com.zalbezo.gp.utils.AnalyticsTracker;
import com.zalbezo.gp.utils.ClickUtil;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.ShareUtil;
import com.zalbezo.gp.utils.SpUtil;
import com.zalbezo.gp.utils.TimeUtil;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class EyouSdkManager {

    /**
     * Lazily created shared instance, built on the first getInstance call.
     */
    private static EyouSdkManager instance = null;
    /**
     * True while no customer-service request is pending. openCustomerService sets it false before
     * its request, and each success or failure callback sets it back to true.
     */
    private boolean loginReady = true;
    /**
     * Static and public, so one flag covers every caller. A billing start clears it, and the
     * OnActionListener passed to GooglePayManager sets it back. While it is false, pay and
     * paySubscription skip billing without any message.
     */
    public static boolean payEnabled = true;
    /**
     * Holds the latest explanation dialog so its button handler can dismiss it. Each new denial
     * replaces it.
     */
    ConfirmDialog permissionDialog;

    /**
     * Holds the app-settings dialog so both of its buttons can dismiss it. Each call to
     * showPermissionFailureDialog replaces it.
     */
    private ConfirmDialog permissionSettingDialog;

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists. The inner
     * check stops two threads that both saw null from each building an instance.
     */
    public static EyouSdkManager getInstance() { // 单例
        if (instance == null) {
            synchronized (EyouSdkManager.class) {
                if (instance == null) {
                    instance = new EyouSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Signed out in logout only when it is non-null.
     */
    private GoogleSignInClient googleSignInClient = null;

    /**
     * SDK 初始化
     *
     * @param activity
     */
    public void initSdk(final Activity activity) {
        // GameConfig is set up here, before later methods read its gameId, gameKey and morePayUrl
        // fields.
        InitManager.getInstance().init(activity);
        GameConfig.getInstance(activity).init();
        // The upgrade check runs only inside the success callback of the server URL check. Its
        // confirm and cancel choices lead to no further action in this class.
        ApiClient.getInstance().checkServerUrl(activity, new OnStringSuccessListener() {
            @Override
            public void onSuccess(String serverUrl) {
                ApiClient.getInstance().checkUpgrade(activity, new OnConfirmCancelListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        // The returned tracker is dropped. This call runs before the no-argument getInstance calls
        // that trackEvent, trackCheckout and the other methods make later.
        AnalyticsTracker.getInstance(activity);
        FacebookHelper.getInstance().init(activity);
        GoogleServiceManager.getInstance().init(activity);
        LineLoginManager.init(activity);
        // pay and paySubscription rely on this billing manager being set up here.
        GooglePayManager.getInstance().init(activity);

        //在此处调用另一个接口作为推送的接口
        if (activity.getIntent().getExtras() != null) {
            LogUtil.d("eyouPushClick" + activity.getIntent().getExtras().getString("ePackage"));
            // Nothing happens unless "eTag" is non-empty. If "ePackage" is also set, the store
            // page for that package opens and the activity finishes. If not, only a push click is
            // tracked.
            if (!ZalbeZoUtil.isNullOrEmpty(activity.getIntent().getExtras().getString("eTag"))) {
                if (!ZalbeZoUtil.isNullOrEmpty(activity.getIntent().getExtras().getString("ePackage"))) {
                    ZalbeZoUtil.getInstance().goGooglePlay(activity, activity.getIntent().getExtras().getString("ePackage"));
                    // The rest of initSdk has already run, so finish only closes the launching
                    // activity.
                    activity.finish();
                } else {
                    AnalyticsTracker.getInstance().trackPushClick(activity);
                }

            }
        }
    }

    /**
     * 展示启动界面
     *
     * @param activity
     */
    public void showSplash(Activity activity) {
        SplashView.show(activity);
    }

    /**
     * 账号创建（注册、登录）
     *
     * @param serverid 服务器id
     * @param roleid   角色id
     * @param sdkuid   用户SDK的ID 用用户的账号
     */
    public void openCustomerService(Activity activity, final String serverid, final String roleid, final String sdkuid) {
        // Rapid repeat taps return silently, before any validation.
        if (ClickUtil.isFastClick()) return;
        // All three ids are required. The toast shows the raw English text rather than a string
        // resource.
        if (ZalbeZoUtil.isNullOrEmpty(serverid) || ZalbeZoUtil.isNullOrEmpty(roleid) || ZalbeZoUtil.isNullOrEmpty(sdkuid)) {
            ToastUtil.showMessage(activity, "serverid or roleid or sdkuid is null");
            return;
        }
        // A second call while a request is pending returns with no feedback.
        if (loginReady) {//第一次进来为true
            loginReady = false;//请求结束前不再重复创建
            // sdkuid "0" means no account id yet. An Android-id login runs first, and its uid is
            // used for the IM token. Example: "0" → loginWithAndroidId → onLoginSuccessful("123")
            // → getImToken(..., "123").
            if (sdkuid.equals("0")) {
                ApiClient.getInstance().loginWithAndroidId(activity, "0", new OnLoginListener() {
                    @Override
                    public void onLoginSuccessful(String sdkUid) {
                        LogUtil.d("serverid:" + serverid + ",roleid:" + roleid + ",sdkuid:" + sdkUid);
                        ApiClient.getInstance().getImToken(activity, serverid, roleid, sdkUid, new OnIMListener() {
                            @Override
                            public void onSuccess() {
                                // Each outcome reopens the gate. If no callback ever fires,
                                // loginReady stays false and later calls are ignored.
                                loginReady = true;
                            }

                            @Override
                            public void onFailed() {
                                loginReady = true;
                            }
                        });

                    }

                    @Override
                    public void onLoginFailed(String reason) {
                        // On login failure the gate reopens, and no IM token is requested.
                        LogUtil.d("getAndroidIdFail:" + reason);
                        loginReady = true;
                    }
                });
            } else {
                LogUtil.d("serverid:" + serverid + ",roleid:" + roleid + ",sdkuid:" + sdkuid);
                ApiClient.getInstance().getImToken(activity, serverid, roleid, sdkuid, new OnIMListener() {
                    @Override
                    public void onSuccess() {
                        loginReady = true;
                    }

                    @Override
                    public void onFailed() {
                        loginReady = true;
                    }
                });
            }
        }
    }

    /**
     * 按上次的登录方式登录，未登录过则显示条款对话框
     *
     * @param activity
     */
    public void loginByType(Activity activity, OnLoginListener onLoginListener) {
        // "isEyouLogin" equal to "1" marks a previous login. Otherwise the terms dialog gets the
        // listener and takes over the login.
        if (SpUtil.get(activity, "isEyouLogin", "0").equals("1")) {
            // When no login type is stored, the default is the Android-id login.
            String loginType = (String) SpUtil.get(activity, "slg_login_type", "androidid_login");
            LogUtil.d("loginType:" + loginType);
            if (loginType.equals("line_login")) {
                LogUtil.d("Login type:line");
                LineLoginManager.getInstance().login(activity, "login_line", onLoginListener);
            } else if (loginType.equals("twitter_login")) {
                // This branch only logs. No login call is made and onLoginListener gets no
                // callback. The same is true for any stored type not listed here.
                LogUtil.d("Login type:twitter");
            } else if (loginType.equals("eyou_login")) {
                LogUtil.d("Login type:eyou");
                String username = (String) SpUtil.get(activity, "slg_eyou_username", "");
                String password = (String) SpUtil.get(activity, "slg_eyou_password", "");
                // The stored username and password default to empty strings when missing.
                ApiClient.getInstance().loginWithEyouAccount(activity, username, password, onLoginListener);
            } else if (loginType.equals("androidid_login")) {
                LogUtil.d("Login type:androidid");
                ApiClient.getInstance().loginWithAndroidId(activity, "0", onLoginListener);
            } else if (loginType.equals("account_login")) {
                // Reports success straight from the stored user id, with no server call. An empty
                // id gives a failure carrying a localized string.
                LogUtil.d("Login type:account");
                String user_id = (String) SpUtil.get(activity, "slg_user_id", "");
                if (!ZalbeZoUtil.isNullOrEmpty(user_id)) {
                    onLoginListener.onLoginSuccessful(user_id);
                } else {
                    // MResource.getIdByName looks up the resource id by type and name at runtime.
                    onLoginListener.onLoginFailed(activity.getResources().getString(MResource.getIdByName(activity, "string", "createaccount_tip")));
                }
            }
        } else {
            new TermsDialog(activity, onLoginListener);
        }
    }

    /**
     * 游戏数据上报 包括激活上报，活跃度等
     *
     * @param serverId
     * @param roleid
     * @param sdkuid
     * @param onActiveListener
     */
    public void activate(Activity activity, String serverId, String roleid, String sdkuid, OnActiveListener onActiveListener) {
        // The activation report is sent first. The BBS popup decision below does not wait for its
        // result.
        ApiClient.getInstance().activate(activity, GameConfig.getInstance(activity).gameId, GameConfig.getInstance(activity).gameKey,
                serverId, roleid, sdkuid, onActiveListener);
        long curtime = System.currentTimeMillis();
        // dayClosetime defaults to 0, so if it was never stored, curtime > lasttime always holds.
        // Example: lasttime 0 and curtime 1700000000000 give true.
        long lasttime = (long) SpUtil.get(activity, "dayClosetime", (long) 0);
        String isShowBBS = (String) SpUtil.get(activity, "isShowBBS", "0");
        String disableToday = (String) SpUtil.get(activity, "disableToday", "0");
        LogUtil.d("lasttime===" + lasttime);
        LogUtil.d("curtime===" + curtime);
        // The board opens only when "isShowBBS" is "1", "disableToday" is "0" and the current time
        // is past dayClosetime. The "0" argument marks this automatic open, unlike the "1" passed
        // by openBbs.
        if (isShowBBS.equals("1") && disableToday.equals("0") && curtime > lasttime) {
            new BbsDialog(activity, serverId, roleid, sdkuid, "0", "");
        }
        // "onGetSuccess" is reset to false after every activation call.
        SpUtil.put(activity, "onGetSuccess", false);
    }

    /**
     * 游戏数据上报 包括激活上报，活跃度等
     *
     * @param serverId
     * @param roleid
     * @param sdkuid
     * @param onActiveListener
     */
    public void activateWithText(Activity activity, String serverId, String roleid, String sdkuid, String cText, OnActiveListener onActiveListener) {
        // Sends the same report as activate, but skips the BBS check and the "onGetSuccess" reset.
        ApiClient.getInstance().activate(activity, GameConfig.getInstance(activity).gameId, GameConfig.getInstance(activity).gameKey,
                serverId, roleid, sdkuid, onActiveListener);
    }

    /**
     * Passes the event straight to AnalyticsTracker, with no fast-click guard.
     */
    public void logEvent(Context context, String serverid, String roleid, String sdkuid, String level, String event) {
        AnalyticsTracker.getInstance().trackEvent(context, serverid, roleid, sdkuid, level, event);
    }

    /**
     * Passes the play-time record straight to AnalyticsTracker.
     */
    public void timeTrack(Context context, String serverid, String roleid, String sdkuid, String username, String level) {
        AnalyticsTracker.getInstance().trackGameTime(context, serverid, roleid, sdkuid, username, level);
    }

    /**
     * Opens the web gift dialog through its static open helper.
     */
    public void showPreActivity(Activity activity, String serverId, String roleid, String sdkuid, String Ctext) {
        if (ClickUtil.isFastClick()) return;
        GiftWebDialog.open(activity, serverId, roleid, sdkuid, Ctext);
    }

    /**
     * Same pattern as showPreActivity, using RecallGiftDialog.
     */
    public void showKRGift(Activity activity, String serverId, String roleid, String sdkuid, String Ctext) {
        if (ClickUtil.isFastClick()) return;
        RecallGiftDialog.open(activity, serverId, roleid, sdkuid, Ctext);
    }

    /**
     * Opens a GiftWebDialog at the morePayUrl from GameConfig.
     */
    public void morePay(Activity activity, String serverId, String roleid, String sdkuid, String Ctext, OnMorePayListener onMorePayListener) {
        if (ClickUtil.isFastClick()) return;
        new GiftWebDialog(activity, GameConfig.getInstance(activity).morePayUrl, serverId, roleid, sdkuid, Ctext);
    }

    /**
     * Both startForGift overloads open GiftDialog after the fast-click guard.
     */
    public void startForGift(Activity activity, String serverid, String roleid, String sdkuid, String cText) {
        if (ClickUtil.isFastClick()) return;
        new GiftDialog(activity, serverid, roleid, sdkuid, cText);
    }

    /**
     * Same as the five-argument overload, with cText passed as an empty string.
     */
    public void startForGift(Activity activity, String serverid, String roleid, String sdkuid) {
        if (ClickUtil.isFastClick()) return;
        new GiftDialog(activity, serverid, roleid, sdkuid, "");
    }

    /**
     * Stores isAuto for the next auto-login, then signs out of Facebook and Line. Google is signed
     * out only if a client exists, and its completion handler ignores the result.
     */
    public void logout(Context context, boolean isAuto) {
        ZalbeZoUtil.getInstance().setAutoLoginStatus(context, isAuto);
        LoginManager.getInstance().logOut();
        LineLoginManager.getInstance().logout(context);
        if (googleSignInClient != null) {
            googleSignInClient.signOut().addOnCompleteListener(
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                        }
                    });
        }
    }

    /**
     * userId is only checked for being empty. BindAccountDialog receives only the listener.
     */
    public void bindAccount(Activity activity, String userId, OnBindListener onBindListener) {
        if (ZalbeZoUtil.isNullOrEmpty(userId)) {
            Toast.makeText(activity, "userId is null", Toast.LENGTH_SHORT).show();
        } else {
            new BindAccountDialog(activity, onBindListener);
        }
    }

    public void changeAccountLogin(final Activity activity, OnLoginListener onLoginListener) {
        // Logs out with isAuto false first, so every provider session is cleared before the
        // change-account dialog opens.
        logout(activity, false);
        new ChangeAccountDialog(activity, onLoginListener);
    }

    public void openBbs(Activity activity, String serverid, String roleid, String sdkuid) {
        if (ClickUtil.isFastClick()) return;
        // Opens the board manually with mode "1", with no check of the isShowBBS or date flags.
        new BbsDialog(activity, serverid, roleid, sdkuid, "1", "");
    }

    public void openSNS(Activity activity) {
        if (ClickUtil.isFastClick()) return;
        // Passes the tap to ApiClient.followUsOnTwitter.
        ApiClient.getInstance().followUsOnTwitter(activity);
    }

    public void openRate(Activity activity, String serverid, String roleid, String sdkuid) {
        if (ClickUtil.isFastClick()) return;
        // Opens the same web dialog as showPreActivity, with an empty cText.
        GiftWebDialog.open(activity, serverid, roleid, sdkuid, "");
    }

    public void openStorePage(Context context, String packageName) {
        if (ClickUtil.isFastClick()) return;
        // Opens the store page for the given package, as initSdk does for push taps.
        ZalbeZoUtil.getInstance().goGooglePlay(context, packageName);
    }

    public void fetchAdvertId(final Context context) {
        // Runs on a new thread because the Play services advertising-id lookup blocks and cannot
        // be called on the main thread. Every failure is only printed, so nothing is stored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info idInfo = null;
                try {
                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (idInfo != null) {
                    try {
                        String advertId = idInfo.getId();
                        // Concatenating with "" turns a null id into the text "null" before it is
                        // stored under "advertId".
                        SpUtil.put(context.getApplicationContext(), "advertId", "" + advertId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**
     * Checks run in order: fast click, null parameter, checkParam, then the account lock. Each one
     * returns early.
     */
    public void pay(Activity activity, PayParam payParam) {
        if (ClickUtil.isFastClick()) return;
        if (payParam == null) return;
        if (!payParam.checkParam()) {
            Toast.makeText(activity, "payParam is null", Toast.LENGTH_SHORT).show();
            return;
        }
        LogUtil.d("time" + TimeUtil.getInstance().getCurrentTime());
        // When no "locktime" is stored, the hard-coded default date is used as the lock start.
        String starttime = "" + SpUtil.get(activity, "locktime", "2017-04-9 17:54");
        // Day count between the lock start and now, parsed from the string getTimeDiff returns. A
        // uid flagged "1" under its own sdkuid key is refused for the first 6 days. Example: a
        // lock 3 days ago gives day 3 < 6, a toast and a return. At 6 days or more the payment
        // goes ahead.
        int day = Integer.valueOf(TimeUtil.getInstance().getTimeDiff(starttime, TimeUtil.getInstance().getCurrentTime()));
        if (SpUtil.get(activity, payParam.sdkuid, "0").equals("1") && day < 6) {
            Toast.makeText(activity, MResource.getIdByName(activity, "string", "paydb_error"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Fired without a callback. The payment continues here whatever the lock check finds.
        ApiClient.getInstance().checkAccountLock(activity, payParam.roleid, payParam.sdkuid);


        String eyouchannel;
        // The "eyoupay" data value picks the channel, and "egoogle" is used when it is absent.
        if (ZalbeZoUtil.getDatainfo(activity, "eyoupay") == null) {
            eyouchannel = "egoogle";
        } else {
            eyouchannel = ZalbeZoUtil.getDatainfo(activity, "eyoupay");

        }
        // The checkout is tracked before the channel and gate checks, so it is recorded even when
        // no billing starts.
        AnalyticsTracker.getInstance().trackCheckout(activity, payParam.amount, payParam.cpOrderId);
        // Only the "egoogle" channel is handled. Any other channel ends the method after tracking.
        if (eyouchannel.equals("egoogle")) {
            // While "gopay" is "0", the attention dialog is shown first with mode "pay". Otherwise
            // Google Play billing starts directly.
            if (SpUtil.get(activity, "gopay", "0").equals("0")) {
                LogUtil.d("PrePayDialog   init ");
                new PurchaseAttentionDialog(activity, payParam, "pay");
            } else {
                LogUtil.d("PrePayDialog   init  3 ");
                // Blocks a second billing flow until GooglePayManager calls onAction.
                if (payEnabled) {
                    payEnabled = false;
                    GooglePayManager.getInstance().payInApp(activity, payParam.serverId, payParam.roleid, payParam.sdkuid, payParam.product,
                            payParam.amount, payParam.cpOrderId, payParam.googleSku, payParam.ctext, new OnActionListener() {
                                @Override
                                public void onAction() {
                                    payEnabled = true;
                                }
                            });
                }

            }
        }
    }

    /**
     * Follows pay step for step, but without checkParam, the lock check or the server lock
     * request, and uses mode "subpay".
     */
    public void paySubscription(Activity activity, PayParam payParam) {
        if (ClickUtil.isFastClick()) return;
        if (payParam == null) return;
        String eyouchannel;
        if (ZalbeZoUtil.getDatainfo(activity, "eyoupay") == null) {
            eyouchannel = "egoogle";
        } else {
            eyouchannel = ZalbeZoUtil.getDatainfo(activity, "eyoupay");
        }
        AnalyticsTracker.getInstance().trackCheckout(activity, payParam.amount, payParam.cpOrderId);
        if (eyouchannel.equals("egoogle")) {
            if (SpUtil.get(activity, "gopay", "0").equals("0")) {
                LogUtil.d("PrePayDialog init ");
                new PurchaseAttentionDialog(activity, payParam, "subpay");
            } else {
                LogUtil.d("PrePayDialog init 3");
                if (payEnabled) {
                    payEnabled = false;
                    // Same payEnabled gate as pay, reset by the same OnActionListener pattern.
                    GooglePayManager.getInstance().paySubscription(activity, payParam.serverId, payParam.roleid, payParam.sdkuid, payParam.product,
                            payParam.amount, payParam.cpOrderId, payParam.googleSku, payParam.ctext, new OnActionListener() {
                                @Override
                                public void onAction() {
                                    payEnabled = true;
                                }
                            });
                }
            }
        }
    }

    /**
     * The server's answer picks the result: unpurchased opens FreePurchaseDialog, purchased opens
     * RefundDialog, error shows the raw status, and expired shows a localized message.
     */
    public void checkFreePurchase(final Activity activity, final PayParam payParam) {
        if (ClickUtil.isFastClick()) return;
        if (payParam == null) return;
        if (!payParam.checkParam()) {
            ToastUtil.showMessage(activity, "payParam is null");
            return;
        }
        ApiClient.getInstance().queryFreePurchase(activity, payParam, new OnFreePurchaseListener() {
            @Override
            public void unpurchased(String status, String banner_url) {
                new FreePurchaseDialog(activity, banner_url, payParam);
            }

            @Override
            public void purchased(String status, String banner_url) {
                new RefundDialog(activity, banner_url, payParam);
            }

            @Override
            public void error(String status) {
                ToastUtil.showMessage(activity, status);
            }

            @Override
            public void expired() {
                ToastUtil.showMessageByKey(activity, "activity_expired");
            }
        });
    }

    public void shareImage(Context mContext, String imagepath) {
        ShareUtil.shareImage(mContext, imagepath);
    }


    /**
     * Every denial, rationale and button text comes from string resources looked up by name. A
     * granted request only calls onSuccess.
     */
    public void requestPermissions(final Activity activity, String[] permissions, final OnPermissionListener permissionListener) {
        PermissionManager.getInstance(activity).request(
                // 请求权限
                new AcpOptions.AcpOptionsBuilder()
                        .setPermissions(permissions)
                        .setDeniedMessage(activity.getString(MResource.getIdByName(activity, "string", "permission_message_permission_failed")))
                        .setDeniedCloseButton(activity.getString(MResource.getIdByName(activity, "string", "permission_cancel")))
                        .setDeniedSettingButton(activity.getString(MResource.getIdByName(activity, "string", "permission_setting")))
                        .setRationaleMessage(activity.getString(MResource.getIdByName(activity, "string", "permission_message_permission_rationale")))
                        .setRationaleButton(activity.getString(MResource.getIdByName(activity, "string", "permission_resume")))
                        .build(),
                // 用于请求权限回调
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        LogUtil.d("onGranted");
                        if (permissionListener != null) {
                            permissionListener.onSuccess();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        LogUtil.d("onDenied");
                        // onFail is reported before any dialog appears, so the caller hears of the
                        // denial even if the user then opens settings.
                        if (permissionListener != null) {
                            permissionListener.onFail();
                        }
                        // Permissions denied for good are sent to the settings dialog. Other
                        // denials get an explanation dialog whose single button just dismisses it.
                        if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                            showPermissionFailureDialog(activity, permissions, permissionListener);
                        } else {
                            permissionDialog = new ConfirmDialog(activity)
                                    .setTitle(activity.getString(MResource.getIdByName(activity, "string", "permission_directions")))
                                    .setCancelable(true)
                                    .setMessage(activity.getString(MResource.getIdByName(activity, "string", "permission_reason")))
                                    .setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "permission_resume")), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            permissionDialog.dismiss();
                                        }
                                    });
                            permissionDialog.show();
                        }

                    }
                });
    }

    /**
     * permissions must be non-empty, because only its first entry is read to choose the request
     * code. Example: [CAMERA, RECORD_AUDIO] gives 301, [RECORD_AUDIO] gives 302, and anything else
     * gives 300.
     */
    public void showPermissionFailureDialog(final Activity activity, final List<String> permissions, final OnPermissionListener permissionListener) {
        permissionSettingDialog = new ConfirmDialog(activity)
                .setTitle(activity.getString(MResource.getIdByName(activity, "string", "permission_title_permission_failed")))
                .setCancelable(true)
                .setMessage(activity.getString(MResource.getIdByName(activity, "string", "permission_message_permission_failed")))
                .setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "permission_setting")), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the settings screen opens, whichever code
                        // is chosen.
                        permissionSettingDialog.dismiss();
                        if (permissions.get(0).equals("android.permission.CAMERA")) {
                            openAppSettings(activity, 301);
                        } else if (permissions.get(0).equals("android.permission.RECORD_AUDIO")) {
                            openAppSettings(activity, 302);
                        } else {
                            openAppSettings(activity, 300);
                        }
                    }
                }).setNegativeButton("キャンセル", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        permissionSettingDialog.dismiss();
                    }
                });
        permissionSettingDialog.show();
    }

    /**
     * Opens this app's system settings page through AndPermission, using the given request code.
     */
    private void openAppSettings(Activity activity, int code) {
        AndPermission.with(activity)
                .runtime()
                .setting()
                .start(code);
    }

    /**
     * The checks are independent ifs, so one result can reach several handlers. Example:
     * requestCode 1100 with RESULT_OK goes to Facebook, to a new ImChatLauncher and to
     * LineLoginManager. Any cancelled result calls ImChatLauncher.release.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {
            GoogleServiceManager.getInstance().onSignInResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK) {
            new ImChatLauncher(activity).onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            ImChatLauncher.release();
        }
        if (requestCode == 1100) {
            new LineLoginManager(activity).handleLoginResult(activity, requestCode, resultCode, data);
        }
    }
}
