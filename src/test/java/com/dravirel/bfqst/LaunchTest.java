/*
 * Robolectric tests of MainActivity's launch and of the SDKPlatform commands whose result lands
 * outside the SDK's own screens: the store, a web page, stored preferences, the game's callback
 * log or a pay listener. setUp starts the PublisherServer and clears the EyouSDK singleton before
 * launching, so each test begins like a new process. It also gives the device a fresh ANDROID_ID.
 * Commands go in through command(), which builds on call()'s JSON, and waitUntil polls for stored
 * preferences or EngineCallback lines. Several tests first log in through loginByDeviceId, which
 * stores androidid_login as the login type and sends LoginRequest.
 */
package com.dravirel.bfqst;

import static com.dravirel.bfqst.MainThread.idle;
import static com.dravirel.bfqst.MainThread.later;
import static com.dravirel.bfqst.MainThread.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.google.GoogleServiceManager;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The launch and the engine commands that end outside the SDK's own screens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server.PublisherServer.start();
        controller = launch(null);
        main = controller.get();
        // "d" plus the current nanoTime gives each test its own ANDROID_ID, so no two tests
        // present the same device.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "d" + System.nanoTime());
    }

    @Test
    public void launchShowsTheSplashAndChecksTheServer() throws Exception {
        // The newest dialog after launch is the splash. The check that follows waits for isShowBBS
        // to be stored as the string "1", since it is read with a String default.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash != null && splash.isShowing());
        // the upgrade check runs once the server address answered the ping
        waitUntil(() -> "1".equals(SpUtil.get(main, "isShowBBS", "")));
    }

    @Test
    public void launchFromAPushOpensThePushedGamesStorePage() throws Exception {
        // eTag "1" together with an ePackage makes the launch open that package's store page and
        // finish, instead of staying in the game.
        Intent push = new Intent(Intent.ACTION_MAIN).putExtra("eTag", "1").putExtra("ePackage", "com.example.other");
        MainActivity pushed = launch(push).get();
        Intent store = shadowOf(pushed).getNextStartedActivity();
        assertEquals("market://details?id=com.example.other", store.getDataString());
        assertTrue(pushed.isFinishing());
    }

    @Test
    public void laterStartLogsInAgainByTheStoredType() throws Exception {
        // The test passes once loginByDeviceId sees a LoginRequest answer that contains a uid.
        loginByDeviceId();
    }

    @Test
    public void roleDataBringsTheFlagsTheGameAsksFor() throws Exception {
        loginByDeviceId();
        // Before any role data is sent, IsShowFB answers 0.
        assertEquals(0, main.CallIntFunc(call("IsShowFB")));
        command("SubmitExtendData", "\"type\":\"103\",\"role_id\":\"r1\",\"real_server\":\"s1\",\"server_name\":\"S1\",\"role_name\":\"Hero\"");
        // The flags change asynchronously after the role data, so the test polls until IsShowFB
        // turns non-zero before reading the others.
        waitUntil(() -> main.CallIntFunc(call("IsShowFB")) != 0);
        assertEquals(1, main.CallIntFunc(call("SupportOtherPay")));
        assertEquals(0, main.CallIntFunc(call("IsTWArea")));
        assertEquals(0, main.CallIntFunc(call("GetFacebookActionCount")));
    }

    @Test
    public void payRequestGoesThroughTheNoticeToTheUnpaidAnswer() throws Exception {
        // A one-element array lets the anonymous listener write a result that the waitUntil lambda
        // below can read.
        final String[] result = {""};
        EyouSDK.getInstance().setOnGooglePayListener(new OnGooglePayListener() {
            @Override
            public void onSuccess() {
                result[0] = "paid";
            }

            @Override
            public void onFaile() {
                result[0] = "unpaid";
            }
        });
        loginByDeviceId();
        command("PayRequest", "\"product_name\":\"60\",\"real_server\":\"s1\",\"role_id\":\"r1\",\"order_num\":\"A100\","
                + "\"pay_money\":199,\"appstore_product_id\":\"\"");
        // The first payment shows the pre-purchase notice; its agree button must be pressed before
        // the purchase goes on.
        notice().performClick();
        // The expected end is the unpaid answer together with EyouSDK.payStatus being set.
        waitUntil(() -> result[0].equals("unpaid") && EyouSDK.payStatus);
        // gopay is read with a String default, so it must have been stored as the string "1".
        assertEquals("1", SpUtil.get(main, "gopay", "0"));
    }

    @Test
    public void productIdRules() {
        // The amount "149.9" with no id gives the ...450 product, a given id is trimmed and used
        // as it is, and an amount with no mapping gives an empty id.
        assertEquals("com.zalbezo.ylhj.450", SDKDelegate.getAppstoreId("149.9", ""));
        assertEquals("given.id", SDKDelegate.getAppstoreId("19.9", " given.id "));
        assertEquals("", SDKDelegate.getAppstoreId("10.0", ""));
    }

    @Test
    public void openGooglePayOpensThisAppsStorePage() {
        command("OpenGooglePay", null);
        // The store page opened is this app's own, com.zalbezo.genyo being the test app's package,
        // as the OBB paths below also show.
        assertEquals("market://details?id=com.zalbezo.genyo", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void openSnsOpensTheGamesSnsPage() throws Exception {
        command("OpenSNS", null);
        // The page starts asynchronously, so the test first waits for it. It then checks only that
        // the page is a view intent with a host.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertNotNull(page.getData().getHost());
    }

    @Test
    public void stringFuncsGiveTheObbPath() {
        String sdk = main.CallStringFunc(call("OBBPath"));
        String system = main.CallStringFunc("{\"module\":\"SDKSystem\",\"func\":\"GetObbPath\"}");
        // Both paths use the main.<version>.<package>.obb form under Android/obb/<package>;
        // SDKPlatform's OBBPath gives version 1 and SDKSystem's GetObbPath gives version 0.
        assertTrue(sdk.endsWith("/Android/obb/com.zalbezo.genyo/main.1.com.zalbezo.genyo.obb"));
        assertTrue(system.endsWith("/Android/obb/com.zalbezo.genyo/main.0.com.zalbezo.genyo.obb"));
    }

    @Test
    public void lifecycleReachesTheDelegate() {
        // A full pause-to-resume round trip passes through onRestart, which SDKDelegate logs as
        // "onRestart~".
        controller.pause().stop().restart().start().resume();
        controller.configurationChange(new Configuration(main.getResources().getConfiguration()));
        View engine = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // After the configuration change, the engine view (the first child of the content view)
        // must be laid out at the full screen width.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, engine.getLayoutParams().width);
        assertTrue(ShadowLog.getLogsForTag("SDKDelegate").stream().anyMatch(l -> l.msg.equals("onRestart~")));
        // a Google sign-in result reaches the one who asked for it
        String[] signedIn = new String[1];
        GoogleServiceManager.getInstance().setSignInCallback(new GoogleServiceManager.SignInCallback() {
            @Override
            public void onSignedIn(String userId, String userEmail) {
                signedIn[0] = userId;
            }

            @Override
            public void onError(String err) {
                signedIn[0] = err;
            }
        });
        // The result is fed straight into onActivityResult with id and email extras; the callback
        // must receive the id "g1".
        main.onActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra("id", "g1").putExtra("email", "g1@mail.test"));
        assertEquals("g1", signedIn[0]);
    }

    @Test
    public void subscriptionShowsThePrePurchaseNotice() {
        PayParam param = new PayParam();
        param.serverId = "s1";
        param.roleid = "r1";
        param.sdkuid = "1";
        param.product = "monthly";
        param.amount = "9.9";
        param.googleSku = "com.zalbezo.ylhj.30";
        param.cpOrderId = "A1";
        // ctext joins the order id and the channel with a dash.
        param.ctext = "A1-" + SyConfig.channel;
        EyouSDK.getInstance().eyouSubPay(main, param);
        // Only the notice's appearance is checked; notice() also asserts that the dialog is
        // showing.
        assertNotNull(notice());
    }

    @Test
    public void shareImageWithNoPictureOnlySaysSo() {
        // the picture is decoded by the system gallery, which Robolectric can't do: only the guard runs here
        EyouSDK.getInstance().shareImage(main, null);
        // A null path and a path to a file that does not exist each show one toast, hence the
        // count of 2, and neither starts an activity.
        EyouSDK.getInstance().shareImage(main, new File(main.getCacheDir(), "none.png").getPath());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("file not exists", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void advertIdIsStored() throws Exception {
        EyouSDK.getInstance().getAdvertId(main);
        // The id is looked up in the background, so the test waits until advertId is no longer the
        // empty default.
        waitUntil(() -> !"".equals(SpUtil.get(main, "advertId", "")));
    }

    /** A start in a new process: the SDK initialises again with this activity. */
    private static ActivityController<MainActivity> launch(Intent intent) throws Exception {
        // Clearing EyouSDK's static instance makes its next use build a new one bound to this
        // activity.
        java.lang.reflect.Field sdk = EyouSDK.class.getDeclaredField("instance");
        sdk.setAccessible(true);
        sdk.set(null, null);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private void loginByDeviceId() throws Exception {
        // Both values are stored as strings through SpUtil.put, and the LoginRequest command that
        // follows logs in by device id.
        SpUtil.put(main, "isEyouLogin", "1");
        SpUtil.put(main, "slg_login_type", "androidid_login");
        command("LoginRequest", null);
        // The login is done when an EngineCallback line answers LoginRequest with a uid.
        waitUntil(() -> ShadowLog.getLogsForTag("EngineCallback").stream()
                .anyMatch(l -> l.msg.contains("\"func\":\"LoginRequest\"") && l.msg.contains("uid")));
    }

    private void command(String func, String fields) {
        later();
        String json = call(func);
        // Extra fields are spliced in by dropping the closing brace, so OpenSNS plus "a":1 gives
        // {"module":"SDKPlatform","func":"OpenSNS","a":1}.
        if (fields != null) json = json.substring(0, json.length() - 1) + "," + fields + "}";
        main.GameCallInto(json);
        idle();
    }

    private static String call(String func) {
        return "{\"module\":\"SDKPlatform\",\"func\":\"" + func + "\"}";
    }

    /** The agree button of the pre-purchase notice (first payment), on top. */
    private View notice() {
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The button is looked up by resource name, so the result is null if the latest dialog has
        // no ey_agree_btn.
        return notice.findViewById(MResource.getIdByName(main, "id", "ey_agree_btn"));
    }
}
