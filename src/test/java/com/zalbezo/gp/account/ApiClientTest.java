/*
 * Tests ApiClient calls and GooglePayManager's purchase handling against the publisher server
 * started in setUp, on a plain Activity built for each test. Listener callbacks are recorded as
 * short strings in the shared events list, or in a local list, and next waits, running the main
 * looper, until one arrives and takes the oldest, so each assertion matches one reply in order.
 * Results are also checked through the values the code stored in SpUtil and through dialogs shown.
 * Purchases reach the manager by reading its private purchaseUpdateListener field and calling it
 * as the billing library would.
 */
package com.zalbezo.gp.account;

import static com.dravirel.bfqst.MainThread.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.zalbezo.gp.GooglePayManager;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnConfirmCancelListener;
import com.zalbezo.gp.listener.OnFindMyWordListener;
import com.zalbezo.gp.listener.OnFreePurchaseRefundListener;
import com.zalbezo.gp.listener.OnFreePurchaseListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnIMListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnResultListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.utils.AnalyticsTracker;
import com.zalbezo.gp.utils.SpUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import server.PublisherServer;

/**
 * The publisher-server jobs through the program's own ApiClient and GooglePayManager, against the
 * publisher-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * The instance getInstance returns; per-test separation comes from unique names and device
     * ids, not from new clients.
     */
    private final ApiClient api = ApiClient.getInstance();
    /**
     * Callbacks append to the end and next removes from the front, so replies are checked in
     * arrival order.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    /**
     * Records "ok:" plus the user id, or "fail:" plus the reason; loginByDevice drops the
     * three-character "ok:" prefix to return the id.
     */
    private final OnLoginListener login = new OnLoginListener() {
        @Override
        public void onLoginSuccessful(String uid) {
            events.add("ok:" + uid);
        }

        @Override
        public void onLoginFailed(String reason) {
            events.add("fail:" + reason);
        }
    };

    @Before
    public void setUp() {
        // The server is started before anything is built, so the configuration and every call in
        // the test can reach it.
        PublisherServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameConfig.getInstance(activity).init();
        // The tracker is set up before any call, as the SDK's own start-up does before ApiClient
        // is used.
        AnalyticsTracker.getInstance(activity); // as initSdk does
        // A new Android id for each test, so the first device login makes a new user; the
        // is_new_user check of "1" relies on this.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, unique("dev"));
    }

    /**
     * The prefix followed by the first 8 characters of a random UUID, so names, devices and order
     * ids don't collide between tests or runs.
     */
    private static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * Waits up to the 15 s that waitUntil allows, then fails the test.
     */
    private String next() throws InterruptedException {
        waitUntil(() -> !events.isEmpty());
        return events.remove(0);
    }

    private String loginByDevice() throws InterruptedException {
        api.loginWithAndroidId(activity, "0", login);
        return next().substring(3);
    }

    /**
     * Returns the whole event, so a test can check for either "ok:" or "fail:".
     */
    private String createAccount(String name, String password, String email) throws InterruptedException {
        api.createAccount(activity, name, password, email, login);
        return next();
    }

    /**
     * Server "3", role "r" plus the user id and amount "120"; the fresh cp order id keeps each
     * order new on the server.
     */
    private PayParam payParam(String uid, String sku) {
        PayParam p = new PayParam();
        p.serverId = "3";
        p.roleid = "r" + uid;
        p.sdkuid = uid;
        p.product = "60 gems";
        p.amount = "120";
        p.googleSku = sku;
        p.cpOrderId = unique("cp");
        p.ctext = "";
        return p;
    }

    /** Orders on the server, then hands the manager a paid purchase of that order as Play would. */
    private Purchase payAndDeliver(PayParam p) throws Exception {
        // The server's reply JSON arrives as an event, and "fail" when the call fails.
        api.payGoogleOrder(activity, GameConfig.getInstance(activity).gameId, p.serverId, p.roleid, p.sdkuid, p.product,
                p.amount, p.cpOrderId, p.googleSku, GameConfig.getInstance(activity).coin, "", new OnResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        events.add(result);
                    }

                    @Override
                    public void onFaile() {
                        events.add("fail");
                    }
                });
        JSONObject order = new JSONObject(next());
        // "100" is the code the server uses for a made order.
        assertEquals("100", order.getString("code"));
        Purchase purchase = new Purchase(new JSONObject().put("packageName", activity.getPackageName())
                .put("productId", p.googleSku).put("purchaseToken", unique("token-"))
                .put("purchaseTime", System.currentTimeMillis())
                .put("obfuscatedAccountId", order.getJSONObject("data").getString("ey_order_id"))
                .put("obfuscatedProfileId", "JPY$" + p.amount).toString());
        deliver(purchase);
        return purchase;
    }

    private void deliver(Purchase purchase) throws Exception {
        // Each call sets a new listener on the manager, reporting "paid" or "failed" into events.
        GooglePayManager manager = GooglePayManager.getInstance();
        manager.init(activity);
        manager.setGooglePayListener(new OnGooglePayListener() {
            @Override
            public void onSuccess() {
                events.add("paid");
            }

            @Override
            public void onFaile() {
                events.add("failed");
            }
        });
        // The field is private, so it is read by reflection; response code 0 is the billing
        // library's OK code, standing for a successful purchase update.
        Field field = GooglePayManager.class.getDeclaredField("purchaseUpdateListener");
        field.setAccessible(true);
        ((PurchasesUpdatedListener) field.get(manager)).onPurchasesUpdated(new BillingResult(0, ""), Collections.singletonList(purchase));
    }

    /**
     * The first device login marks a new user and the second returns the same id as an old user;
     * both store the id and the login type.
     */
    @Test
    public void loginByDeviceIdCreatesThenFindsTheDevicesUser() throws Exception {
        String uid = loginByDevice();
        assertEquals("1", SpUtil.get(activity, "is_new_user", ""));
        assertEquals(uid, loginByDevice());
        assertEquals("0", SpUtil.get(activity, "is_new_user", ""));
        assertEquals(uid, SpUtil.get(activity, "slg_user_id", ""));
        assertEquals("androidid_login", SpUtil.get(activity, "slg_login_type", ""));
    }

    /**
     * Logging in with the created password gives the same "ok:" event as creation did and stores
     * the user name; a wrong password fails.
     */
    @Test
    public void eyouLoginFindsTheAccountAndRefusesAWrongPassword() throws Exception {
        String name = unique("ey");
        String created = createAccount(name, "pass1234", name + "@mail.jp");
        api.loginWithEyouAccount(activity, name, "pass1234", login);
        assertEquals(created, next());
        assertEquals("eyou_login", SpUtil.get(activity, "slg_login_type", ""));
        assertEquals(name, SpUtil.get(activity, "slg_eyou_username", ""));
        api.loginWithEyouAccount(activity, name, "wrong999", login);
        assertTrue(next().startsWith("fail:"));
    }

    /**
     * A name bound by one device user can't be bound again by another device's user.
     */
    @Test
    public void bindEyouBindsANewNameAndRefusesATakenOne() throws Exception {
        loginByDevice();
        String name = unique("bd");
        List<String> results = new ArrayList<>();
        OnBindListener bind = new OnBindListener() {
            @Override
            public void onSuccess(String msg) {
                results.add("ok");
            }

            @Override
            public void onFaile(String msg) {
                results.add("fail");
            }
        };
        api.bindEyouAccount(activity, null, name, "pass1234", "pass1234", "a@mail.jp", bind);
        waitUntil(() -> results.size() == 1);
        assertEquals("ok", results.get(0));
        assertEquals("1", SpUtil.get(activity, "eyou_is_bound", ""));

        // A new Android id, so the next device login makes a different user.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, unique("dev"));
        loginByDevice();
        api.bindEyouAccount(activity, null, name, "pass5678", "pass5678", "b@mail.jp", bind);
        waitUntil(() -> results.size() == 2);
        assertEquals("fail", results.get(1));
    }

    /**
     * Creation stores the account login type and the bound flag; a second account with the same
     * name fails.
     */
    @Test
    public void createAccountMakesANewUserAndRefusesATakenName() throws Exception {
        String name = unique("ca");
        String first = createAccount(name, "pass1234", "c@mail.jp");
        assertTrue(first.startsWith("ok:"));
        assertEquals("account_login", SpUtil.get(activity, "slg_login_type", ""));
        assertEquals("1", SpUtil.get(activity, "eyou_is_bound", ""));
        assertTrue(createAccount(name, "other123", "d@mail.jp").startsWith("fail:"));
    }

    /**
     * The server refuses an email not on the account with code "304" and accepts the account's own
     * email.
     */
    @Test
    public void passwordResetNeedsTheAccountsEmail() throws Exception {
        String name = unique("pw");
        createAccount(name, "pass1234", "reset@mail.jp");
        OnFindMyWordListener find = new OnFindMyWordListener() {
            @Override
            public void onSuccess() {
                events.add("sent");
            }

            @Override
            public void onFailed(String code) {
                events.add(code);
            }
        };
        api.requestFindPassword(activity, name, "other@mail.jp", find);
        assertEquals("304", next());
        api.requestFindPassword(activity, name, "reset@mail.jp", find);
        assertEquals("sent", next());
    }

    /**
     * All four flags reported by the activation are true, and the payment flags are stored as "1",
     * "1" and "0".
     */
    @Test
    public void activationStoresTheServersFlags() throws Exception {
        String uid = loginByDevice();
        GameConfig config = GameConfig.getInstance(activity);
        api.activate(activity, config.gameId, config.gameKey, "3", "r1", uid, new OnActiveListener() {
            @Override
            public void onSuccess(boolean fb, boolean morePay, boolean fbEffect, boolean rate) {
                events.add(fb + " " + morePay + " " + fbEffect + " " + rate);
            }
        });
        assertEquals("true true true true", next());
        assertEquals("1", SpUtil.get(activity, "paymentflag", ""));
        assertEquals("1", SpUtil.get(activity, "freebuyflag", ""));
        assertEquals("0", SpUtil.get(activity, "cnpaymentflag", ""));
    }

    /**
     * Role "9999" is locked; the lock is stored as "1" under the user id itself, with a non-empty
     * lock time.
     */
    @Test
    public void accountLockIsStoredForALockedRole() throws Exception {
        String uid = loginByDevice();
        SpUtil.put(activity, "android_device_id", "hd-1");
        api.checkAccountLock(activity, "9999", uid);
        waitUntil(() -> "1".equals(SpUtil.get(activity, uid, "0")));
        assertFalse(((String) SpUtil.get(activity, "locktime", "")).isEmpty());
    }

    /**
     * The first base URL points at loopback port 1, an address this test expects to fail, so the
     * second listed URL must be chosen and stored as the base URL.
     */
    @Test
    public void serverUrlFallsBackToTheNextBaseUrl() throws Exception {
        SpUtil.put(activity, "urllist0", "http://127.0.0.1:1/");
        api.checkServerUrl(activity, url -> events.add(url));
        String second = GameConfig.getInstance(activity).getBackupUrls().get(1);
        assertEquals(second, next());
        assertEquals(second, GameConfig.getInstance(activity).getBaseUrl());
    }

    /**
     * With all three stored base URLs failing, a URL from the fetched backup list becomes the base
     * URL and the stored list is rewritten.
     */
    @Test
    public void allBaseUrlsDownFetchesTheBackupList() throws Exception {
        for (int i = 0; i < 3; i++) SpUtil.put(activity, "urllist" + i, "http://127.0.0.1:" + (i + 1) + "/");
        api.checkServerUrl(activity, url -> events.add(url));
        String url = next();
        assertEquals(url, GameConfig.getInstance(activity).getBaseUrl());
        assertTrue(url.endsWith("/"));
        assertTrue(((String) SpUtil.get(activity, "urllist2", "")).endsWith("/"));
    }

    /**
     * A version below the server's offers the upgrade, shows a dialog and stores isShowAddAccount
     * as "1".
     */
    @Test
    public void upgradeIsOfferedToAnOlderVersionOnly() throws Exception {
        OnConfirmCancelListener upgrade = new OnConfirmCancelListener() {
            @Override
            public void onConfirm() {
                events.add("offered");
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        };
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "0.9";
        api.checkUpgrade(activity, upgrade);
        assertEquals("offered", next());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", SpUtil.get(activity, "isShowAddAccount", ""));
        // the latest version, and a server that can't be reached, end the check too
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.0";
        api.checkUpgrade(activity, upgrade);
        assertEquals("cancel", next());
        // An unreachable base URL ends the check as cancelled too.
        GameConfig.getInstance(activity).setBaseUrl("http://127.0.0.1:1/");
        api.checkUpgrade(activity, upgrade);
        assertEquals("cancel", next());
    }

    /**
     * A known user's token opens the chat dialog; an unknown user id fails.
     */
    @Test
    public void chatTokenOpensTheChatForAKnownUser() throws Exception {
        String uid = loginByDevice();
        OnIMListener im = new OnIMListener() {
            @Override
            public void onSuccess() {
                events.add("chat");
            }

            @Override
            public void onFailed() {
                events.add("failed");
            }
        };
        api.getImToken(activity, "3", "r1", uid, im);
        assertEquals("chat", next());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        api.getImToken(activity, "3", "r1", "no-such-user", im);
        assertEquals("failed", next());
    }

    /**
     * The pay button's release callback runs even when the purchase is never paid.
     */
    @Test
    public void unpaidPurchaseEndsAndReleasesThePayButton() throws Exception {
        PayParam p = payParam(loginByDevice(), "genyo.gems.60");
        GooglePayManager manager = GooglePayManager.getInstance();
        manager.init(activity);
        // Runs the manager's queued start-up work before paying.
        shadowOf(Looper.getMainLooper()).idle();
        // No pay listener, so only the release callback adds an event.
        manager.setGooglePayListener(null);
        manager.payInApp(activity, p.serverId, p.roleid, p.sdkuid, p.product, p.amount, p.cpOrderId, p.googleSku,
                p.ctext, () -> events.add("released"));
        assertEquals("released", next());
        // the sku details are asked for only after the server has made the order
        assertEquals("JPY", SpUtil.get(activity, "currency_code", ""));
    }

    /**
     * The first delivery is verified and credited; the same purchase again is refused.
     */
    @Test
    public void paidPurchaseIsVerifiedOnceThenRefusedAsCredited() throws Exception {
        Purchase purchase = payAndDeliver(payParam(loginByDevice(), "genyo.gems.60"));
        assertEquals("paid", next());
        deliver(purchase);
        assertEquals("failed", next());
    }

    /**
     * Before paying, the free pack reports unpurchased with a banner URL on the server's own
     * address; after paying it reports purchased, and the refund succeeds once and is refused the
     * second time.
     */
    @Test
    public void freePurchaseIsRefundedOnceThenRefused() throws Exception {
        PayParam p = payParam(loginByDevice(), "genyo.free.pack");
        OnFreePurchaseListener query = new OnFreePurchaseListener() {
            @Override
            public void purchased(String status, String bannerUrl) {
                events.add("purchased " + bannerUrl);
            }

            @Override
            public void unpurchased(String status, String bannerUrl) {
                events.add("unpurchased " + bannerUrl);
            }

            @Override
            public void error(String message) {
                events.add("error");
            }

            @Override
            public void expired() {
                events.add("expired");
            }
        };
        api.queryFreePurchase(activity, p, query);
        assertTrue(next().startsWith("unpurchased http://127.0.0.1:18080/"));
        payAndDeliver(p);
        assertEquals("paid", next());
        api.queryFreePurchase(activity, p, query);
        assertTrue(next().startsWith("purchased "));

        OnFreePurchaseRefundListener refund = new OnFreePurchaseRefundListener() {
            @Override
            public void onSuccess(String msg) {
                events.add("refunded");
            }

            @Override
            public void onFail(String msg) {
                events.add("refused");
            }
        };
        api.refundFreePurchase(activity, p, "1", refund);
        assertEquals("refunded", next());
        api.refundFreePurchase(activity, p, "1", refund);
        assertEquals("refused", next());
    }
}
