// Stand-in for AppsFlyer's AppsFlyerLib: events are written to the log, not sent; the AppsFlyer id
// is made once per install and kept in this stand-in's own preferences.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private String androidId;
    private String currencyCode;
    private String customerUserId;
    private boolean debugLog;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context) {
        Log.d(TAG, "start key=" + devKey + " uid=" + getAppsFlyerUID(context) + " androidId=" + androidId);
    }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("stub_appsflyer", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + (new Random().nextLong() & Long.MAX_VALUE);
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    /**
     * The real SDK sends events whatever debugLog says; here an event is only logged, and only
     * while debug logging is on.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (debugLog) {
            Log.d(TAG, eventName + " " + eventValues + " user=" + customerUserId + " currency=" + currencyCode);
        }
    }
}
