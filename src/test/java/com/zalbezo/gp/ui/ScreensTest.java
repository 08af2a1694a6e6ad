package com.zalbezo.gp.ui;

import static com.dravirel.bfqst.MainThread.idle;
import static com.dravirel.bfqst.MainThread.later;
import static com.dravirel.bfqst.MainThread.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravirel.bfqst.MainActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.account.ApiClient;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.permission.PermissionDialog;
import com.zalbezo.gp.push.MyFirebaseMessagingService;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The SDK screens as the game and the player reach them: MainActivity → SDKDelegate → EyouSDK → dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Rebuilt for every test in setUp.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server.PublisherServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh ANDROID_ID is written after the activity is built, so the device id differs from
        // every earlier test's.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, uniqueName());
        idle();
    }

    // ---- login and account screens ----

    @Test
    public void termsThenAgreeLogsTheGameIn() throws Exception {
        String uid = loginThroughTerms();
        // A device login gives the game a uid made only of digits.
        assertTrue(uid.matches("\\d+"));
        // The default "0" shows that the login wrote the flag rather than the test reading back a
        // default.
        assertEquals("1", SpUtil.get(main, "isEyouLogin", "0"));
    }

    @Test
    public void changeAccountLogsInWithAnEyouAccount() throws Exception {
        String name = uniqueName();
        // The account is made through ApiClient directly, so the login form is the only screen
        // this test drives.
        String uid = createAccount(name, name + "@example.com");
        openEyouLogin();
        type("et_username", name);
        type("et_password", "pw12345");
        // ey_referece_btn submits the login form, and the uid arrives later, so the next line
        // polls for it.
        click("ey_referece_btn");
        waitUntil(() -> uid.equals(gameUid()));
    }

    @Test
    public void createAccountFromTheChangeAccountDialog() throws Exception {
        openCreateAccount();
        fillAccountForm();
        click("ey_confirm_btn");
        waitUntil(() -> gameUid() != null);
    }

    @Test
    public void createAccountCloseAndBackReturnToTheAccountSwitch() throws Exception {
        openCreateAccount();
        // Back on the create form leads to a notice, and its decline button is pressed next.
        back();
        click("ey_agreenot_btn"); // declining the notice reopens the account switch
        assertTrue(top().isShowing());
        // view() asserts that the eyou button is on the top dialog, which shows the account switch
        // is back.
        view("ey_eyou_btn");
        click("account_tv");
        click("ey_agree_btn");
        click("ey_close_btn"); // closing reopens it with the game's listener
        click("account_tv");
        click("ey_agree_btn");
        fillAccountForm();
        click("ey_confirm_btn");
        waitUntil(() -> gameUid() != null);
    }

    @Test
    public void forgotPasswordSendsTheResetMail() throws Exception {
        String name = uniqueName();
        // The account is created first, so the reset request names a user and email that exist.
        createAccount(name, name + "@example.com");
        openEyouLogin();
        click("forget_password_tv");
        type("et_username", name);
        type("et_email", name + "@example.com");
        click("ey_send_btn");
        // The result dialog appears only after the reply, so the test waits for any AlertDialog.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(done.isShowing());
        // The message must match the success text loaded from the app's string resources.
        assertEquals(string("find_password_success_text"), shadowOf(done).getMessage().toString());
        assertNotNull(done.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void bindAnEyouAccount() throws Exception {
        loginThroughTerms();
        // An empty extra leaves the command with only module and func.
        game("BindAccount", "");
        click("ey_eyou_iv");
        fillAccountForm();
        click("ey_confirm_btn");
        // Binding finishes after a server reply, so the test polls the stored flag.
        waitUntil(() -> "1".equals(SpUtil.get(main, "eyou_is_bound", "0")));
        assertEquals(string("bind_eyou_success_text"), lastToast());
    }

    // ---- gift, purchase, web and chat screens ----

    @Test
    public void giftDialogTabsAndPages() throws Exception {
        // With fbshare set to "1", the share tab shows its badge, and pressing the share page's
        // button later sets it to "0".
        SpUtil.put(main, "fbshare", "1");
        game("FacebookAction", "");
        Dialog gift = top();
        assertEquals(View.VISIBLE, view("img_new_like").getVisibility());
        assertEquals(View.VISIBLE, view("img_new_share").getVisibility());
        assertEquals(View.GONE, view("img_new_invite").getVisibility());
        // The pager's first child is the page of the selected tab, and each tab click replaces it.
        ViewGroup pager = (ViewGroup) view("viewpager_gift");
        assertTrue(pager.getChildAt(0) instanceof UILikeLayout);
        click("btn_share");
        assertTrue(pager.getChildAt(0) instanceof UIShareLayout);
        // The first visible button on the page, whatever its text.
        findButton(pager, null).performClick();
        assertEquals("0", SpUtil.get(main, "fbshare", "1"));
        // Sharing goes out as a chooser intent, and lastStarted drains the recorded starts to get
        // the newest one.
        assertEquals(Intent.ACTION_CHOOSER, lastStarted().getAction());
        click("btn_invite");
        assertTrue(pager.getChildAt(0) instanceof UIInviteLayout);
        click("btn_like");
        findButton(pager, null).performClick();
        assertEquals("0", SpUtil.get(main, "isLiked", "1"));
        // The like button opens the store page for the app's own package name.
        assertEquals("market://details?id=" + main.getPackageName(), lastStarted().getDataString());
        click("btn_cancel");
        assertFalse(gift.isShowing());
    }

    @Test
    public void likeBadgeFollowsTheServersLikeFlagUntilTheLikePage() throws Exception {
        loginThroughTerms();
        SpUtil.put(main, "isLiked", "0");
        // extra starts with a comma because game() appends it right after the func field; after
        // this type 103 submission the test waits for paymentflag.
        game("SubmitExtendData", ",\"type\":\"103\",\"role_id\":\"r1\",\"real_server\":\"s1\",\"server_name\":\"S1\",\"role_name\":\"Hero\"");
        waitUntil(() -> "1".equals(SpUtil.get(main, "paymentflag", ""))); // the activation answer arrived
        game("FacebookAction", "");
        assertEquals(View.VISIBLE, view("img_new_like").getVisibility()); // the server says Like "1"
        // Pressing the Like page's button is what turns the badge off, as the second
        // FacebookAction shows.
        findButton(view("viewpager_gift"), null).performClick();
        click("btn_cancel");
        game("FacebookAction", "");
        assertEquals(View.GONE, view("img_new_like").getVisibility());
    }

    @Test
    public void freePurchaseDialogThenRefundDialogOnceBought() throws Exception {
        // Logs in first, so the pay parameters carry a uid the server issued.
        PayParam pay = payParam(loginThroughTerms());
        later();
        EyouSDK.getInstance().freePurchase(main, pay);
        // The dialog fills in after a server reply, so the test waits for its purchase button.
        waitUntil(() -> top().findViewById(id("ey_purchase_btn")) != null);
        // The first dialog is closed before the order is recorded, so the second freePurchase
        // opens a new dialog.
        click("ey_back_iv");
        // the purchase itself (Play billing, then the server's verification)
        JSONObject order = new JSONObject(post("v2/payment/google_order.php", "game_id=1062&user_id=" + pay.sdkuid
                + "&server_id=1&role_id=2&cp_order_id=c1&sku=free_sku&amount=0&currency=JPY")).getJSONObject("data");
        // order_info is one URL-encoded value that holds its own key=value pairs, and the nanoTime
        // suffix makes each receipt token new.
        post("v2/payment/google_verify.php", "order_info=" + URLEncoder.encode("ey_order_id=" + order.getString("ey_order_id")
                + "&receipt_token=t" + System.nanoTime(), "UTF-8"));
        later();
        EyouSDK.getInstance().freePurchase(main, pay);
        waitUntil(() -> top().findViewById(id("ey_refund_btn")) != null); // bought: the refund dialog
        // Only asserts that the gift-back button is present.
        view("ey_giftback_btn");
        click("ey_refund_btn");
        // The confirmation's OK button, found by its text.
        findButton(top().getWindow().getDecorView(), string("im_ok")).performClick(); // yes, refund
        // The success text appears after the refund reply, so the test polls the visible texts.
        waitUntil(() -> texts(top()).contains(string("refund_success_text")));
    }

    @Test
    public void webPagesLoadTheirAddress() throws Exception {
        later();
        EyouSDK.getInstance().showPreActivity(main, "1", "2", "3", "");
        // showPreActivity loads the activity page, whose address carries a secret parameter.
        assertTrue(loadedUrl().contains("/home/index/active?secret="));
        backGoesBackOnePage();
        // OpenRate loads an address of the same form as the pre-activity page.
        game("OpenRate", "");
        assertTrue(loadedUrl().contains("/home/index/active?secret="));
        game("ShowKRGift", "");
        assertTrue(loadedUrl().contains("/activity/index.html?secret="));
        backGoesBackOnePage();
        game("OpenBbs", "");
        assertTrue(loadedUrl().contains("/bbs_v2/?secret="));
        backGoesBackOnePage();
        game("LoginRequest", "");
        // On the terms dialog this button opens the policy page.
        click("ey_use_term_btn");
        assertTrue(loadedUrl().endsWith("/doc/policy-jp/"));
    }

    @Test
    public void customerServiceChatOpensWithItsToken() throws Exception {
        String uid = loginThroughTerms();
        game("CallEyouGM", "");
        // The chat page appears only once it has its token, so the test waits for a WebView in the
        // top dialog.
        waitUntil(() -> findWebView(top().getWindow().getDecorView()) != null);
        WebView chat = findWebView(top().getWindow().getDecorView());
        String url = shadowOf(chat).getLastLoadedUrl();
        assertTrue(url.startsWith("http://127.0.0.1:18080/im/chat.html?token="));
        // Fetching the loaded address directly checks that it returns 200 and a page that names
        // this uid.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode()); // the server knows the token
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("uid " + uid));
        // the chat asks for an image: the picker opens, and the picked image goes back to the page
        final Uri[][] picked = new Uri[1][];
        // A one-element array lets the lambda store the picked URIs where the test can read them.
        ValueCallback<Uri[]> chooser = value -> picked[0] = value;
        shadowOf(chat).getWebChromeClient().onShowFileChooser(chat, chooser, null);
        // The picker is started from MainActivity for a result.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/1");
        // The result goes through EyouSDK.onActivityResult, and the assertion shows it reaches the
        // chooser callback.
        EyouSDK.getInstance().onActivityResult(1200, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, picked[0][0]);
        ImChatLauncher.release(); // nothing pending: harmless
    }

    @Test
    public void pushNotificationOpensTheGame() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle data = new Bundle();
        data.putString("body", "hello");
        // A message that carries data only, with a body.
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The saved intent inside the content PendingIntent shows where a tap leads.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    // ---- slips ----

    @Test
    public void okClosesItsOwnToastDialog() {
        ToastUtil.showDialog(main, "first");
        Dialog first = top();
        ToastUtil.showDialog(main, "second");
        Dialog second = top();
        // Two dialogs are open, and pressing OK on the first must close that one, not the one on
        // top.
        findButton(first.getWindow().getDecorView(), string("im_ok")).performClick();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
    }

    @Test
    public void eachEyeIconShowsItsOwnPasswordAtOnce() throws Exception {
        openCreateAccount();
        EditText password = (EditText) view("et_password"), again = (EditText) view("et_password_again");
        // Both password fields start hidden.
        assertTrue(hidden(password) && hidden(again));
        click("iv_show");
        assertFalse(hidden(password));
        // Once shown, the field's input class is plain text.
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);
        click("iv_show_again");
        assertFalse(hidden(again));
        // A second press of the same icon hides that field again.
        click("iv_show");
        assertTrue(hidden(password));
    }

    @Test
    public void oneEmptyFieldIsWarnedAbout() throws Exception {
        openEyouLogin();
        Dialog login = top();
        type("et_username", "someone");
        // Only the name is filled, so the form shows a warning instead of sending.
        click("ey_referece_btn");
        assertTrue(texts(top()).contains(string("input_complete_text")));
        // The warning is now the top dialog, so the login form is reached through the saved
        // reference.
        login.findViewById(id("forget_password_tv")).performClick();
        type("et_username", "someone");
        click("ey_send_btn");
        assertTrue(texts(top()).contains(string("input_complete_text")));
    }

    @Test
    public void freePurchaseDialogFollowsTheOrientation() {
        // The qualifier sets the orientation before the dialog is built, and the layout it chose
        // is read from the content view's source layout id.
        RuntimeEnvironment.setQualifiers("port");
        new FreePurchaseDialog(main, null, payParam("1"));
        assertEquals(MResource.getIdByName(main, "layout", "dialog_free_purchase_layout_portrait"),
                ((ViewGroup) top().findViewById(android.R.id.content)).getChildAt(0).getSourceLayoutResId());
        RuntimeEnvironment.setQualifiers("land");
        new FreePurchaseDialog(main, null, payParam("1"));
        assertEquals(MResource.getIdByName(main, "layout", "dialog_free_purchase_layout"),
                ((ViewGroup) top().findViewById(android.R.id.content)).getChildAt(0).getSourceLayoutResId());
    }

    @Test
    public void permissionExitPromptButtonsMatchTheTerms() {
        final boolean[] granted = new boolean[1];
        new PermissionDialog(main, new OnPermissionListener() {
            public void onSuccess() { granted[0] = true; }
            public void onFail() { }
        }, null);
        Dialog permission = top();
        // Back on the permission dialog opens an exit prompt instead of closing the dialog.
        back();
        // Declining to exit keeps the permission dialog open and the process alive.
        findButton(top().getWindow().getDecorView(), string("exit_negative_button")).performClick();
        assertTrue(permission.isShowing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Targets the saved dialog, because the prompt may still be the latest one shown.
        back(permission);
        findButton(top().getWindow().getDecorView(), string("exit_positive_button")).performClick();
        // Accepting exit kills the process, which ShadowProcess records for this pid, and the
        // listener never hears success.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(granted[0]);
    }

    @Test
    public void bindNoticeReturnsToTheFormOnlyOnBack() throws Exception {
        loginThroughTerms();
        game("BindAccount", "");
        click("ey_eyou_iv");
        Dialog form = top();
        click("ey_attention_iv");
        Dialog notice = top();
        // A key other than back must not bring the form back.
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(form.isShowing());
        // Back on the notice closes it and shows the form again.
        back();
        assertTrue(form.isShowing());
        assertFalse(notice.isShowing());
    }

    @Test
    public void showSplashShowsTheVideo() {
        // Whatever dialog was on top before, kept so the test can tell that the splash is a new
        // one.
        Dialog before = top();
        later();
        EyouSDK.getInstance().showSplash(main);
        assertNotSame(before, top());
        assertNotNull(top().findViewById(id("videoview")));
        assertTrue(top().isShowing());
        // shown again, from another activity, by the form that takes a flag
        Dialog first = top();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // The flag form of show, called with another activity, dismisses the old splash and builds
        // the new dialog on that activity, as the base context check shows.
        SplashView.show(other, true);
        assertNotSame(first, top());
        assertFalse(first.isShowing());
        assertTrue(top().isShowing());
        assertSame(other, ((ContextWrapper) top().getContext()).getBaseContext());
    }

    // ---- helpers ----

    /** Terms dialog → agree → device login; the uid the game got. */
    private String loginThroughTerms() throws Exception {
        game("LoginRequest", "");
        click("ey_agree_btn");
        // The uid arrives asynchronously, so the helper polls until the log holds a login reply.
        waitUntil(() -> gameUid() != null);
        return gameUid();
    }

    /** LoginOut → account switch → eyou → confirm: the eyou login form. */
    private void openEyouLogin() {
        // LoginOut shows the account switch, and the eyou button followed by agree leads to the
        // eyou form, which view() checks is on top.
        game("LoginOut", "");
        click("ey_eyou_btn");
        click("ey_agree_btn");
        view("ey_referece_btn");
    }

    /** LoginOut → account switch → add account → agree to the notice: the create form. */
    private void openCreateAccount() {
        // Set before LoginOut, after which the account switch offers account_tv to add an account.
        SpUtil.put(main, "isShowAddAccount", "1");
        game("LoginOut", "");
        click("account_tv");
        click("ey_agree_btn");
        view("ey_confirm_btn");
    }

    private void fillAccountForm() {
        // A fresh name on every call, with a matching email, so each form submits a new account.
        String name = uniqueName();
        type("et_username", name);
        type("et_password", "pw12345");
        type("et_password_again", "pw12345");
        type("et_email", name + "@example.com");
    }

    private String createAccount(String name, String email) throws Exception {
        // A one-element array lets the listener hand the uid back to the test.
        final String[] uid = new String[1];
        ApiClient.getInstance().createAccount(main, name, "pw12345", email, new OnLoginListener() {
            public void onLoginSuccessful(String id) { uid[0] = id; }
            // A failed creation fails the test with the message passed to the listener.
            public void onLoginFailed(String message) { fail(message); }
        });
        waitUntil(() -> uid[0] != null);
        return uid[0];
    }

    private void game(String func, String extra) {
        later();
        // extra is spliced in right after the func field, so it must be empty or start with a
        // comma.
        main.GameCallInto("{\"module\":\"SDKPlatform\",\"func\":\"" + func + "\"" + extra + "}");
        idle();
    }

    /** The uid of the newest LoginRequest answer the game got, or null. */
    private static String gameUid() {
        String uid = null;
        // Scans the whole log and keeps the last match, so the newest login wins; messages that do
        // not parse or lack a field are skipped.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EngineCallback")) {
            try {
                JSONObject json = new JSONObject(item.msg.substring(item.msg.indexOf('{')));
                if (json.getString("func").equals("LoginRequest")) uid = new JSONObject(json.getString("data")).getString("uid");
            } catch (Exception ignored) {
            }
        }
        return uid;
    }

    private static PayParam payParam(String uid) {
        // Sets every field that checkParam needs, and amount 0 with free_sku matches the free
        // order posted in the purchase test.
        PayParam p = new PayParam();
        p.serverId = "1";
        p.roleid = "2";
        p.sdkuid = uid;
        p.product = "free pack";
        p.amount = "0";
        p.googleSku = "free_sku";
        p.cpOrderId = "c1";
        p.ctext = "";
        return p;
    }

    private static String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
        // Setting doOutput turns the default GET into a POST carrying the body written below.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response sends the request, and an error status throws here.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private String loadedUrl() {
        WebView web = findWebView(top().getWindow().getDecorView());
        // Fails with a clear message when the top dialog holds no WebView.
        assertNotNull("no web page on top", web);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** A link followed on the page on top, then one press of back: one page back, the page stays. */
    private void backGoesBackOnePage() {
        Dialog page = top();
        WebView web = findWebView(page.getWindow().getDecorView());
        // Two history entries, the current page and then a linked one, give back a page to return
        // to.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:18080/next");
        // Both halves of the back press are sent, down and then up.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Exactly one goBack, and the dialog stays open instead of closing on back.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(page.isShowing());
    }

    private Intent lastStarted() {
        // Drains every recorded start and keeps the last one, or null if there was none.
        Intent last = null, next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) last = next;
        return last;
    }

    private static String lastToast() {
        // valueOf turns a missing toast text into the string "null".
        return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static boolean hidden(EditText e) {
        // Only the password variation counts as hidden, so a visible-password variation does not.
        return (e.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

    private static Dialog top() {
        // The most recently shown dialog, which every lookup by name goes through.
        return ShadowDialog.getLatestDialog();
    }

    private int id(String name) {
        // Ids are looked up by name through MResource, and an unknown name gives 0.
        return MResource.getIdByName(main, "id", name);
    }

    private String string(String name) {
        return main.getString(MResource.getIdByName(main, "string", name));
    }

    private View view(String name) {
        View v = top().findViewById(id(name));
        // Fails with the view's name if it is not on the top dialog.
        assertNotNull(name + " not on the top dialog", v);
        return v;
    }

    private void click(String name) {
        // Each click is wrapped in later() before and idle() after, the same as game().
        later();
        view(name).performClick();
        idle();
    }

    private void type(String name, String text) {
        ((EditText) view(name)).setText(text);
    }

    private static void back() {
        back(top());
    }

    private static void back(Dialog d) {
        // Only the down event is sent.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Every text shown in the dialog, joined. */
    private static String texts(Dialog d) {
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Hidden text views are left out, and each text is followed by a newline.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** The first visible button under v with that text (any text when null). */
    private static Button findButton(View v, String text) {
        // contentEquals compares the button's CharSequence text character by character.
        if (v instanceof Button && v.getVisibility() == View.VISIBLE && (text == null || text.contentEquals(((Button) v).getText()))) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private static String uniqueName() {
        // nanoTime in base 36 after a "u" gives a short name that starts with a letter and changes
        // on each call.
        return "u" + Long.toString(System.nanoTime(), 36);
    }
}
