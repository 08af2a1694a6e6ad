package com.zalbezo.gp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.util.Map;
import java.util.TreeMap;

public class ZalbeZoUtil {
    private static ZalbeZoUtil instance = null;

    public static ZalbeZoUtil getInstance() {
        if (instance == null) {
            synchronized (ZalbeZoUtil.class) {
                if (instance == null) {
                    instance = new ZalbeZoUtil();
                }
            }
        }
        return instance;
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Application meta-data value for key ("eyoupay", "eyouchannel"); null when unset.
     */
    public static String getDatainfo(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The order_info string: "key=value" pairs joined by "&", keys in alphabetical order.
     */
    public static String spliceParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
    }

    /**
     * True when the username holds anything but half-width letters and digits (account_limit_info).
     */
    public static boolean isCharacters(String username) {
        return !username.matches("[a-zA-Z0-9]+");
    }

    /**
     * Region of an ISO 4217 currency code: its first two letters are the ISO 3166 country code
     * ("TWD" gives "TW", "JPY" gives "JP").
     */
    public static String getCurrencyRegion(String currency) {
        return currency == null || currency.length() < 2 ? "" : currency.substring(0, 2).toUpperCase();
    }

    /**
     * Opens the store page of packageName: the Play Store app, else the web page.
     */
    public void goGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.w(e.getMessage());
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }

    public void setAutoLoginStatus(Context context, boolean isAuto) {
        SpUtil.put(context, "isAutoLogin", isAuto);
    }

    /**
     * Opens the Twitter account twitterId in the Twitter app; without the app (or without an id),
     * the wiki page, or the account's web page when there is no wiki.
     */
    public void followUsOnTwitter(Activity activity, String twitterId, String wiki) {
        String web = isNullOrEmpty(wiki) ? "https://twitter.com/intent/user?user_id=" + twitterId : wiki;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(isNullOrEmpty(twitterId) ? web : "twitter://user?user_id=" + twitterId)));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(web)));
        }
    }

    /**
     * The "paymentflag" of the last activation.
     */
    public Boolean isOpenMorePay(Context context) {
        return "1".equals(SpUtil.get(context, "paymentflag", "0"));
    }

    /**
     * Whether the store's currency (stored from the sku details) is TWD.
     */
    public Boolean isTWDCurrency(Context context) {
        return "TWD".equals(SpUtil.get(context, "currency_code", ""));
    }

    public void clean() {
        instance = null;
    }
}
