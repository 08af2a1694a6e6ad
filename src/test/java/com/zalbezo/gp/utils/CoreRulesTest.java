/*
 * Checks the SDK's own helpers one rule at a time against the Robolectric application. The rules
 * cover typed SpUtil values, ClickUtil's fast-click filter (timed by advancing the main looper's
 * clock), the sorted joining of spliceParam, and PayParam.checkParam. They also cover
 * ZalbeZoUtil's text, currency and payment-flag checks, MResource name lookup, and InitManager
 * storing the device id.
 */
package com.zalbezo.gp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.zalbezo.gp.init.InitManager;
import com.zalbezo.gp.model.PayParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The rules of the SDK's own helpers: stored settings, click filter, order_info, pay parameters, checks. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    /**
     * The Robolectric application, used directly when no activity is needed.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedValuesKeepTheirType() {
        // Before any put, get returns the default, and the default's type decides which type is
        // read.
        assertEquals("0", SpUtil.get(context, "gopay", "0"));
        assertEquals(0L, (long) SpUtil.get(context, "dayClosetime", (long) 0));
        SpUtil.put(context, "gopay", "1");
        SpUtil.put(context, "onGetSuccess", true);
        SpUtil.putLong(context, "dayClosetime", 1234567890123L);
        SpUtil.putString(context, "advertId", "ad-1");
        assertEquals("1", SpUtil.get(context, "gopay", "0"));
        assertEquals(true, SpUtil.get(context, "onGetSuccess", false));
        // A long survives storage without losing digits.
        assertEquals(1234567890123L, (long) SpUtil.get(context, "dayClosetime", (long) 0));
        assertEquals("ad-1", SpUtil.getString(context, "advertId", ""));
    }

    @Test
    public void fastClicksAreFilteredPerView() {
        int ok = 0x7e000001, back = 0x7e000002; // ids no screen of the app uses
        // A call whose result is ignored records a click now, so after MIN_INTERVAL passes no
        // click from earlier tests counts.
        ClickUtil.isFastClick(); // earlier tests' clicks in this process are left behind
        advance(ClickUtil.MIN_INTERVAL);
        assertFalse(ClickUtil.isFastClick(ok));
        advance(100);
        // A second click on the same view 100 ms later counts as fast.
        assertTrue(ClickUtil.isFastClick(ok));
        assertFalse(ClickUtil.isFastClick(back)); // another view has its own time
        // The no-argument form keeps its own time, last set before MIN_INTERVAL plus 100 ms
        // passed.
        assertFalse(ClickUtil.isFastClick());
        advance(100);
        assertTrue(ClickUtil.isFastClick());
        // After a further MIN_INTERVAL, both timers have run out.
        advance(ClickUtil.MIN_INTERVAL);
        assertFalse(ClickUtil.isFastClick(ok));
        assertFalse(ClickUtil.isFastClick());
    }

    @Test
    public void orderInfoIsSortedKeyValuePairs() {
        Map<String, String> map = new HashMap<>();
        map.put("receipt_token", "tok");
        map.put("ey_order_id", "42");
        map.put("package_name", "com.zalbezo.genyo");
        // getCurrencyRegion gives TW for TWD, as the expected string shows.
        map.put("pay_account_region", ZalbeZoUtil.getCurrencyRegion("TWD"));
        // Pairs come out sorted by key, whatever the HashMap order, and joined with &.
        assertEquals("ey_order_id=42&package_name=com.zalbezo.genyo&pay_account_region=TW&receipt_token=tok",
                ZalbeZoUtil.spliceParam(map));
    }

    @Test
    public void payParamNeedsEveryPayField() {
        PayParam p = new PayParam();
        // A new PayParam has no fields set, so it fails the check.
        assertFalse(p.checkParam());
        p.serverId = "1";
        p.roleid = "r1";
        p.sdkuid = "u1";
        p.product = "gems";
        p.amount = "19.9";
        p.googleSku = "gems_1";
        p.cpOrderId = "o1";
        assertTrue(p.checkParam()); // ctext may be left out
        // An empty string fails the same way null does below.
        p.googleSku = "";
        assertFalse(p.checkParam());
        p.googleSku = "gems_1";
        p.sdkuid = null;
        assertFalse(p.checkParam());
    }

    @Test
    public void accountAndAreaChecks() {
        assertTrue(ZalbeZoUtil.isEmail("player.one@mail.example.com"));
        assertFalse(ZalbeZoUtil.isEmail("player.one@"));
        // An uppercase name fails, while lowercase with digits and underscore passes, and so do
        // kana.
        assertFalse(ZalbeZoUtil.isCharacters("Player01"));
        assertTrue(ZalbeZoUtil.isCharacters("player_01"));
        assertTrue(ZalbeZoUtil.isCharacters("プレイヤー"));
        // A blank string counts as empty.
        assertTrue(ZalbeZoUtil.isNullOrEmpty(" "));

        // With no currency_code stored, the answer is false.
        assertFalse(ZalbeZoUtil.getInstance().isTWDCurrency(context));
        SpUtil.put(context, "currency_code", "TWD");
        assertTrue(ZalbeZoUtil.getInstance().isTWDCurrency(context));
        assertFalse(ZalbeZoUtil.getInstance().isOpenMorePay(context));
        // A paymentflag of "1" turns on the extra payments check.
        SpUtil.put(context, "paymentflag", "1");
        assertTrue(ZalbeZoUtil.getInstance().isOpenMorePay(context));

        // No value is found under eyoupay here.
        assertNull(ZalbeZoUtil.getDatainfo(context, "eyoupay"));
        assertNotEquals(0, MResource.getIdByName(context, "string", "app_name"));
        // An unknown resource name gives 0, not an exception.
        assertEquals(0, MResource.getIdByName(context, "string", "no_such_name"));
    }

    @Test
    public void initStoresTheDeviceId() {
        // The id is written before init, so init reads this value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InitManager.getInstance().init(activity);
        assertEquals("a1b2c3", SpUtil.get(activity, "android_device_id", ""));
    }

    private static void advance(long ms) {
        // Moves the main looper's clock forward, which is the time base for the click filter in
        // this test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
