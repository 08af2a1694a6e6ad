/*
 * Sends game events to AppsFlyer, Facebook App Events and Firebase Analytics, covering purchases,
 * checkout, login and registration, push clicks and play-time milestones. One shared instance is
 * created from an Activity, and that setup also gives AppsFlyer the device ID and the currency
 * from GameConfig. The static activity field is reused afterwards to look up the configured
 * currency. Login tracking keeps a per-user flag in SpUtil, so registration events go out only on
 * a user's first login on the device. Each tracking method builds a fresh map or Bundle per SDK
 * and sends it at once.
 */
package com.zalbezo.gp.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.zalbezo.gp.account.GameConfig;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {
    /**
     * Overwritten by every getInstance(Activity) call and by the constructor; the purchase and
     * checkout methods read the currency through whichever Activity was set last.
     */
    private static Activity activity;
    private static AnalyticsTracker instance = null;

    /**
     * firebase统计
     */
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Stores the Activity even when the instance already exists, so later currency lookups use the
     * newest Activity, while the SDK setup in the constructor runs only once.
     */
    public static AnalyticsTracker getInstance(Activity context) {
    	activity=context;
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker(context);
                }
            }
        }
        return instance;
    }
    /**
     * Must follow at least one getInstance(Activity) call, because building the instance here uses
     * the stored Activity.
     */
    public static AnalyticsTracker getInstance(){
    	if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    getInstance(activity);
                }
            }
        }
    	return instance;
    }

    /**
     * 统计view上下文
     * @param context Activity
     */
    public AnalyticsTracker(Activity context) {
    	activity=context;
        AppsFlyerLib.getInstance().setAndroidIdData(getAndroidId(activity));
        // 调试模式开启，在控制台输出打点数据
        AppsFlyerLib.getInstance().setDebugLog(true);
        // 不适用appsflyer自动检测获取到的货币类型
        AppsFlyerLib.getInstance().setCurrencyCode(GameConfig.getInstance(activity).currencyCode);
        //获取到实例
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * appsflyer 打点
     * @param context
     * @param money
     */
    public void trackPurchaseAppsFlyer(Context context,String money){
        Map<String, Object> eventValue = new HashMap<String,Object>();
        // AppsFlyer gets the revenue as the caller's raw string, and the currency is the code set
        // in the constructor.
        eventValue.put(AFInAppEventParameterName.REVENUE, money);
        AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.PURCHASE, eventValue);
    }

    /**
     * faceBook 打点
     * @param context
     * @param money
     */
    public void trackPurchaseFacebook(Context context,String money){
        AppEventsLogger facebook = AppEventsLogger.newLogger(context);
        // 不适用facebook自动检测获取到的货币类型
        facebook.logPurchase(new BigDecimal(String.valueOf(money)), Currency.getInstance(GameConfig.getInstance(activity).currencyCode));
        // Firebase 购买打点
        Bundle params=new Bundle();
        // Firebase gets the same amount as a double, with the configured currency, under the
        // custom event name gg_purchase.
        params.putDouble("value", Double.parseDouble(money));
        params.putString("currency",GameConfig.getInstance(activity).currencyCode);

        firebaseAnalytics.logEvent("gg_purchase", params);
    }


    /**
     * Returns the input unchanged unless a '.' appears after the first character, so "1200" stays
     * whole; "12.500" becomes "12.5", and "12.00" becomes "12." and then "12".
     */
    public static String trimTrailingZeros(String number) {
        if (number.indexOf(".") <= 0) {
            return number;
        }
        number = number.replaceAll("0+?$", ""); // 去掉多余的0
        number = number.replaceAll("[.]$", ""); // 如最后一位是.则去掉
        return number;
    }


    /**
     * 通过结算页面 (打点)
     */
    public void trackCheckout(Context context,String money, String cporder) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // AppsFlyer gets the price string as given, while Facebook below gets it trimmed and
        // parsed as a Double.
        eventValue.put(AFInAppEventParameterName.PRICE, money);
        AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.INITIATED_CHECKOUT, eventValue);

        Bundle bundle = new Bundle();
        // 不适用facebook自动检测获取到的货币类型
        bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, GameConfig.getInstance(activity).currencyCode);
        AppEventsLogger facebook = AppEventsLogger.newLogger(context);
        // FB结算页面打点，金额去掉多余的0
        facebook.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT,
                Double.valueOf(trimTrailingZeros(money)),
                bundle);

        //FireBase
        Bundle firebaseParams = new Bundle();
        //发送事件
        firebaseAnalytics.logEvent("begin_checkout", firebaseParams);

    }

    /**
     * 设置用户id ，需要先登录在上传用户ID
     *
     */
    public void setUserId(String userID) {
        AppsFlyerLib.getInstance().setCustomerUserId(userID);
    }

    /**
     * 打点login
     * @param context
     * @param userID
     * @param loginType
     */
    public  void trackLogin(Context context, String userID, String loginType) {
        setUserId(userID);
        // The key holds the user ID, so each user gets a separate flag; the default "1" means
        // nothing is stored yet, which is this user's first login on the device.
        String firstLoginFlag = (String) SpUtil.get(context, "firestLoginGame_"+userID, "1");
        //打点Appslayer  ----sdk_login_completed
        Map<String, Object> loginCompletedValues = new HashMap<String, Object>();
        // sdk_login_completed is sent on every login, before the first-login check.
        AppsFlyerLib.getInstance().trackEvent(context, "sdk_login_completed", loginCompletedValues);
        //如果为第一次安装游戏，游戏角色第一次登录就打点注册和登录
        if (firstLoginFlag.equals("1")) {
            LogUtil.d("打点注册和登录");
            // "0" 代表不是第一次登录，否则是新设备第一次登录游戏
            SpUtil.put(context, "firestLoginGame_"+userID, "0");
            //Appslayer 注册打点
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // On a first login, registration and login events go to all three SDKs.
            AppsFlyerLib.getInstance().trackEvent(context, "Registration", eventValue);

            //FaceBook 注册打点
            AppEventsLogger registrationLogger = AppEventsLogger.newLogger( context );
            registrationLogger.logEvent( AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);


            //Appsflyer 登录打点
            Map<String, Object> loginValues = new HashMap<String, Object>();
            AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.LOGIN, loginValues);

            // FaceBood 登录打点
            AppEventsLogger logger = AppEventsLogger.newLogger( context );
            logger.logEvent("name");
            logger.logEvent("fb_mobile_complete_login");

            //FirebLog 注册打点
            Bundle bundle = new Bundle();
            //发送事件
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

            //FirebLog 登录打点
            Bundle loginParams = new Bundle();
            //发送事件
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, loginParams);

        } else {
            LogUtil.d("打点登录");
            //Appsflyer 登录打点
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.LOGIN, eventValue);

            // FaceBood 登录打点
            AppEventsLogger logger = AppEventsLogger.newLogger( context );
            logger.logEvent("name");
            logger.logEvent("fb_mobile_complete_login");

            //Firebaselog 登录打点
            Bundle bundle = new Bundle();
            //发送事件
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
        }

    }

    /**
     * 推送点击打点
     *
     * @param context
     */
    public void trackPushClick(Context context) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().trackEvent(context, "eyouPushClick", eventValue);
    }

    /**
     * 打点--适用于游戏必用打点，数据对接用，
     *
     * @param serverid 区服
     * @param roleid   角色id
     */
    public void trackEvent(Context context, String serverid, String roleid, String sdkuid, String level, String event) {
        //FireBase
        Bundle b = new Bundle();
        // The same four fields and event name go to both Firebase and AppsFlyer.
        b.putString("serverid", serverid);
        b.putString("roleid", roleid);
        b.putString("sdkuid", sdkuid);
        b.putString("level", level);
        firebaseAnalytics.logEvent(event, b);

        //AppFlyer
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("serverid", serverid);
        eventValue.put("roleid", roleid);
        eventValue.put("sdkuid", sdkuid);
        eventValue.put("level", level);
        AppsFlyerLib.getInstance().trackEvent(context, event, eventValue);

        LogUtil.d("track打点");
    }

    /**
     * Sends to AppsFlyer only, with no parameters.
     */
    public void trackSimpleEvent(Context context, String event) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().trackEvent(context, event, eventValue);
    }

    /**
     * 打点 20MinGameTime
     * @param context Context
     * @param serverid 区服
     * @param roleid 角色id
     * @param sdkuid 玩家id
     * @param username 玩家名称
     * @param level 玩家等级
     */
    public void trackGameTime(Context context, String serverid, String roleid, String sdkuid, String username, String level) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("serverid", serverid);
        eventValue.put("roleid", roleid);
        eventValue.put("sdkuid", sdkuid);
	    eventValue.put("username", username);
	 	eventValue.put("userlevel", level);

        // This play-time milestone goes to AppsFlyer and Facebook with the same five fields, but
        // not to Firebase; the level is stored under userlevel.
        AppsFlyerLib.getInstance().trackEvent(context, "20MinGameTime", eventValue);

        AppEventsLogger logger = AppEventsLogger.newLogger( context );
        Bundle bundle = new Bundle();
        bundle.putString("serverid", serverid);
	    bundle.putString("roleid", roleid);
        bundle.putString("sdkuid", sdkuid);
        bundle.putString("username", username);
        bundle.putString("userlevel", level);
        logger.logEvent("20MinGameTime", bundle);
    }

    public String getAndroidId(Context context) {
        // If Settings.Secure gives null, the same key is tried in Settings.System, and the result
        // may still be null.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }
}
