package com.zalbezo.gp.init;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.zalbezo.gp.utils.CryptoUtil;
import com.zalbezo.gp.utils.SpUtil;
import com.zalbezo.gp.utils.ZalbeZoUtil;

/**
 * First step of the SDK start: stores the device id the order and lock requests send as hdid,
 * and starts AppsFlyer with the dev key of the "AF_DEV_KEY" application meta-data.
 */
public class InitManager {
    private static InitManager instance;

    public static synchronized InitManager getInstance() {
        if (instance == null) {
            instance = new InitManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        SpUtil.put(activity, "android_device_id", CryptoUtil.getInstance().getAndroidId(activity));
        AppsFlyerLib.getInstance().init(ZalbeZoUtil.getDatainfo(activity, "AF_DEV_KEY")).start(activity.getApplication());
    }
}
