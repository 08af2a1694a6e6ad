/*
 * Gives a host game one shared entry point for payment, subscription, login, account binding,
 * gifts, sharing, tracking and community pages. Most methods forward their arguments to the
 * EyouSdkManager singleton; Google payment listening goes to GooglePayManager, and two currency
 * and payment checks go to ZalbeZoUtil. sdkInitialize stores a static activity that all callers
 * share, and the methods that take no activity of their own use it. sdkInitialize should therefore
 * run first. onDestroy drops the shared instance, so the next initialization builds a new one and
 * calls initSdk again.
 */
package com.zalbezo.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.zalbezo.gp.listener.BaseListener;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnMorePayListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.ui.SplashView;
import com.zalbezo.gp.ui.ConfirmDialog;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.LogUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class EyouSDK implements GoogleApiClient.OnConnectionFailedListener {

    private static String[] mPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA"};
    /**
     * Static, and overwritten on every sdkInitialize call even when the instance already exists,
     * so the methods that read it act on the most recently passed activity.
     */
    private static Activity mActivity;
    private static EyouSDK instance = null;
    private BaseListener onAliPayListener;
    /**
     * Handed to the manager on each morePay call, so it has to be set before morePay runs; if it
     * was never set, null is passed through.
     */
    public OnMorePayListener onMorePayListener;
    public static boolean payStatus = true;
    private ConfirmDialog mMaterialDialog;
    ConfirmDialog mMaterialDialog2;
    private int type = 0;
    private boolean isimshow = true;
    private GoogleSignInClient mGoogleSignInClient = null;

    /**
     * Initializes the manager with the static activity rather than the context argument, which is
     * why both sdkInitialize overloads assign mActivity before constructing.
     */
    public EyouSDK(Context context) {
        EyouSdkManager.getInstance().initSdk(mActivity);
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check under the class lock keeps two racing threads from both constructing.
     */
    public static EyouSDK sdkInitialize(Activity activity) {
        mActivity = activity;
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    instance = new EyouSDK(activity);
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the stored permission list. Unlike the single-argument overload, it requests the
     * list on every call, including when the instance already existed. Example: passing CAMERA
     * alone gives a one-element list and a single request with a null listener, while passing
     * nothing gives length 0 and no request.
     */
    public static EyouSDK sdkInitialize(Activity activity, String... permissions) {
        mActivity = activity;
        mPermissions = permissions;
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    instance = new EyouSDK(activity);
                }
            }
        }
        // The caller's permissions are asked for on the SDK's own permission screen.
        if (mPermissions.length > 0) {
            instance.requestPermission(mPermissions, null);
        }
        return instance;
    }

    /**
     * Rebuilds from the last stored activity when no instance exists, for example after onDestroy.
     * Calling sdkInitialize while holding the class lock works because Java monitors are
     * reentrant. If sdkInitialize never ran, the constructor sees a null activity.
     */
    public static EyouSDK getInstance() {
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    sdkInitialize(mActivity);
                }
            }
        }
        return instance;
    }

    public void showSplash(Activity activity) {
        EyouSdkManager.getInstance().showSplash(activity);
    }

    public void eyouPay(Activity activity, PayParam payParam) {
        EyouSdkManager.getInstance().pay(activity, payParam);
    }

    /**
     * 订阅
     */
    public void eyouSubPay(Activity activity, PayParam payParam) {
        EyouSdkManager.getInstance().paySubscription(activity, payParam);
    }

    public void setOnAliPayListener(BaseListener onAliPayListener) {
        this.onAliPayListener = onAliPayListener;
    }

    public void setOnMorePayListener(OnMorePayListener onMorePayListener) {
        this.onMorePayListener = onMorePayListener;
    }

    /**
     * The listener is stored on GooglePayManager rather than in a field of this object.
     */
    public void setOnGooglePayListener(OnGooglePayListener onGooglePayListener) {
        GooglePayManager.getInstance().setGooglePayListener(onGooglePayListener);
    }

    /**
     * Uses the listener saved by setOnMorePayListener, not one supplied per call.
     */
    public void morePay(Activity activity, String serverId, String roleid, String sdkuid, String Ctext) {
        EyouSdkManager.getInstance().morePay(activity, serverId, roleid, sdkuid, Ctext, onMorePayListener);
    }

    public void goGooglePlay(Context context, String packageName) {
        EyouSdkManager.getInstance().openStorePage(context, packageName);
    }

    /**
     * Without cText this goes to activate; the overload below adds a text argument and calls
     * activateWithText instead.
     */
    public void initEyouServiceInfo(Activity activity, String serverId, String roleid, String sdkuid, OnActiveListener onActiveListener) {
        EyouSdkManager.getInstance().activate(activity, serverId, roleid, sdkuid, onActiveListener);
    }

    public void initEyouServiceInfo(Activity activity, String serverId, String roleid, String sdkuid, String cText, OnActiveListener onActiveListener) {
        EyouSdkManager.getInstance().activateWithText(activity, serverId, roleid, sdkuid, cText, onActiveListener);
    }

    /**
     * Both startForGift overloads reach the same manager method name; this one passes cText as an
     * extra argument.
     */
    public void startForGift(Activity activity, String serverid, String roleid, String sdkuid, String cText) {
        EyouSdkManager.getInstance().startForGift(activity, serverid, roleid, sdkuid, cText);
    }

    public void shareImage(Context mContext, String imagepath) {
        EyouSdkManager.getInstance().shareImage(mContext, imagepath);
    }

    public void startForGift(Activity activity, String serverid, String roleid, String sdkuid) {
        EyouSdkManager.getInstance().startForGift(activity, serverid, roleid, sdkuid);
    }

    /**
     * Answered by ZalbeZoUtil rather than EyouSdkManager, like isTWDCurrency below; the result is
     * a boxed Boolean.
     */
    public Boolean isOpenMorePay(Context context) {
        return ZalbeZoUtil.getInstance().isOpenMorePay(context);
    }

    public Boolean isTWDCurrency(Context context) {
        return ZalbeZoUtil.getInstance().isTWDCurrency(context);
    }

    /**
     * Forwards the stored activity, not one passed in, so results should come from the activity
     * last given to sdkInitialize.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EyouSdkManager.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    public void login(Activity activity, OnLoginListener onLoginListener) {
        EyouSdkManager.getInstance().loginByType(activity, onLoginListener);
    }

    public void showPreActivity(Activity activity, String serverId, String roleid, String sdkuid, String Ctext) {
        EyouSdkManager.getInstance().showPreActivity(activity, serverId, roleid, sdkuid, Ctext);
    }

    public void showKRGift(Activity activity, String serverId, String roleid, String sdkuid, String Ctext) {
        EyouSdkManager.getInstance().showKRGift(activity, serverId, roleid, sdkuid, Ctext);
    }

    /**
     * Takes no activity and opens from the stored one, so sdkInitialize must have run first.
     */
    public void openCustomerService(String serverid, String roleid, String sdkuid) {
        EyouSdkManager.getInstance().openCustomerService(mActivity, serverid, roleid, sdkuid);
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * All six arguments are strings, so the compiler cannot catch a swapped level and event. The
     * manager receives them in this same order.
     */
    public void track(Context context, String serverid, String roleid, String sdkuid, String level, String event) {
        EyouSdkManager.getInstance().logEvent(context, serverid, roleid, sdkuid, level, event);
    }

    /**
     * Here username comes before level, the reverse of how level sits in track, so callers must
     * match each signature separately.
     */
    public void timeTrack(Context context, String serverid, String roleid, String sdkuid, String username, String level) {
        EyouSdkManager.getInstance().timeTrack(context, serverid, roleid, sdkuid, username, level);
    }

    /**
     * Returns nothing; the manager fetches the advertising id and does not hand it back here.
     */
    public void getAdvertId(Context context) {
        EyouSdkManager.getInstance().fetchAdvertId(context);
    }

    public void freePurchase(Activity activity, PayParam payParam) {
        EyouSdkManager.getInstance().checkFreePurchase(activity, payParam);
    }

    /**
     * Always requests on the stored activity. The varargs sdkInitialize calls this with a null
     * listener.
     */
    public void requestPermission(String[] permissions, OnPermissionListener permissionListener) {
        EyouSdkManager.getInstance().requestPermissions(mActivity, permissions, permissionListener);
    }

    public void bindAccount(Activity activity, String userId, OnBindListener onBindListener) {
        EyouSdkManager.getInstance().bindAccount(activity, userId, onBindListener);
    }

    public void changeAccountLogin(Activity activity, OnLoginListener onLoginListener) {
        EyouSdkManager.getInstance().changeAccountLogin(activity, onLoginListener);
    }

    public void openBbs(Activity activity, String serverid, String roleid, String sdkuid) {
        EyouSdkManager.getInstance().openBbs(activity,serverid,roleid,sdkuid);
    }

    public void openSNS(Activity activity) {
        EyouSdkManager.getInstance().openSNS(activity);
    }

    public void openRate(Activity activity, String serverid, String roleid, String sdkuid) {
        EyouSdkManager.getInstance().openRate(activity,serverid,roleid,sdkuid);
    }

    /**
     * Dismisses the splash for the stored activity each time the host resumes.
     */
    public void onResume() {
        SplashView.getInstance(mActivity).dismiss();
    }

    /**
     * Closes the Google payment connection first, then clears the instance so the next
     * sdkInitialize or getInstance constructs again and reruns initSdk, then cleans ZalbeZoUtil.
     * The stored activity and permission list are kept, and getInstance uses that activity to
     * rebuild.
     */
    public void onDestroy() {
        LogUtil.d("onDestroy");
        GooglePayManager.getInstance().disconnect();
        instance = null;
        ZalbeZoUtil.getInstance().clean();
    }


}
