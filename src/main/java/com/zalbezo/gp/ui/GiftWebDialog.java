/*
 * Shows a dialog whose WebView opens one of two pages, passing the player's game, server, user and
 * role as one encrypted query value. With no pay address it opens the gift page; with one, it
 * opens the web payment page. Building the object is enough: the constructor copies the ids, reads
 * the game id from GameConfig and calls showDialog. showDialog builds the dialog, sets up the
 * WebView, builds the secret and loads the page. Page script can close the dialog through the
 * object named android, and the back key walks WebView history before closing.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalbezo.gp.account.GameConfig;
import com.zalbezo.gp.utils.AesCipher;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GiftWebDialog {
    /**
     * These ids are copied from the constructor arguments and go unchanged into the encrypted JSON
     * built in showDialog.
     */
    private String serverId;
    private String gameId;
    private String sdkUid;
    private String roleId;
    private String chargeText;
    // Set only for the web payment page (morePay), which opens in this same dialog.
    private String payUrl;
    private Activity activity;
    private Dialog dialog;
    private WebView webView;
    private WebSettings webSettings;

    /**
     * The gift-page form delegates with a null pay address, so the gift address and an empty Ctext
     * are used.
     */
    public GiftWebDialog(Activity activity,String serverid,String roleid,String sdkuid,String Ctext) {
        this(activity, null, serverid, roleid, sdkuid, Ctext);
    }

    /**
     * A non-null payUrl opens the web payment page at that address instead of the gift page.
     */
    public GiftWebDialog(Activity activity,String payUrl,String serverid,String roleid,String sdkuid,String Ctext) {
        this.payUrl = payUrl;
        this.activity = activity;
        // The game id comes from the GameConfig for this activity, not from the caller.
        this.gameId = GameConfig.getInstance(this.activity).gameId;
        this.sdkUid =sdkuid;
        this.roleId = roleid;
        this.serverId = serverid;
        this.chargeText = Ctext;

        // The dialog is shown from inside the constructor, so creating an instance is the whole
        // API; open() does only that.
        this.showDialog();

    }

    /**
     * This must run on the UI thread because it creates and shows a Dialog and a WebView. Calling
     * it again builds a second dialog and overwrites the dialog field, so close() then reaches
     * only the newest one.
     */
    public void showDialog() {
        this.dialog = new Dialog(this.activity, MResource.getIdByName(this.activity, "style", "custom_dialog"));
        this.dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(this.activity, "style", "dialogAnim");
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(MResource.getIdByName(this.activity, "layout", "dialog_mygift"));

        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // History goes back first, one page on the key's release; the
                // dialog closes only when the WebView can't go back.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (webView != null && webView.canGoBack()) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            webView.goBack();
                        }
                        // Consuming both press and release while history exists keeps the dialog's
                        // own back handling from closing it.
                        return true;
                    }

                    // Closing happens on key release, not on the press.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        LogUtil.d("postCountPayTask");
                        GiftWebDialog.this.close();
                    }

                }

                // Returning false for every other key leaves that key to the dialog's default
                // handling.
                return false;
            }
        });
        dialog.show();
        webView= (WebView) dialog.findViewById(MResource.getIdByName(this.activity, "id", "web_molpay"));
        // On API 19 and later, images load with the page. On older versions they stay off until
        // onPageFinished turns them on after the first page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        webView.requestFocusFromTouch();
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // This exposes JsBridge to page script as window.android, so the page can call
        // android.closeJs() to close the dialog.
        webView.addJavascriptInterface(new JsBridge(), "android");
        //这个就可以放大或者缩小
        webSettings.setBuiltInZoomControls(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // A text zoom of 100 keeps page text from scaling with the system font size.
        webView.getSettings().setTextZoom(100);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error only shows a short toast; the dialog stays open on the failed page.
                Toast.makeText(activity, MResource.getIdByName(activity, "string", "loading_error"), Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // On older devices this enables images once the first page ends. On API 19 and
                // later the setting is already true, so the step is skipped.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Each link is loaded in this same WebView and true is returned, so navigation
                // stays inside the dialog and adds to the back history.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }


        });


        String params = gameId+"&serverid="+serverId+"&uid="+sdkUid+"&roleid="+roleId+"&ctype=1&Ctext="+chargeText+"&OS=1";
        // The fields are gathered in a map and serialised as one JSON object. HashMap order leaves
        // the key order unfixed. ctype and OS are always "1".
        Map<String, String> map = new HashMap<String, String>();
        map.put("gameid", gameId);
        map.put("serverid", serverId);
        map.put("uid", sdkUid);
        map.put("roleid", roleId);
        map.put("ctype", "1");
        // The gift page gets Ctext empty whatever chargeText holds; the payment page gets chargeText.
        map.put("Ctext",  payUrl == null ? "" : chargeText);
        map.put("OS",  "1");


        // For example, gameId "12", serverId "3", uid "u9" and roleid "r1" on the gift page give
        // {"gameid":"12","serverid":"3","uid":"u9","roleid":"r1","ctype":"1","Ctext":"","OS":"1"}
        // in some key order, which is then encrypted.
        JSONObject jsonObj = new JSONObject(map);

        // If encryption fails, encrypt returns an empty string, and that empty string is what goes
        // out as the secret.
        String aes=encrypt(jsonObj.toString()).trim();
        // The cipher text is URL-encoded so that reserved characters survive as one query value.
        // payUrl, when set, replaces the gift address but gets the same secret parameter.
        String otherUrl="https://bookingjp.sdkvendor.example/home/index/active?secret="+ URLEncoder.encode(aes);
        if (payUrl != null) otherUrl = payUrl + "?secret=" + URLEncoder.encode(aes);
        // Pages see this fixed desktop-browser user agent instead of the WebView default.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36");

        webView.loadUrl(otherUrl);
    }

    /**
     * This is the static shortcut for the gift page. The caller gets no handle back, so closing
     * comes from the page or the back key.
     */
    public static void open(Activity activity,String serverid,String roleid,String sdkuid,String chargeText) {
        new GiftWebDialog(activity,serverid,roleid,sdkuid,chargeText);


    }


    /**
     * Dismissing an already dismissed dialog has no effect, so repeated calls from the page and
     * the back key do no harm.
     */
    public void close() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

    }


    final class JsBridge {
        JsBridge() {
        }

        @JavascriptInterface
        public void closeJs() {
            GiftWebDialog.this.close();
        }
    }

    /**
     * Any exception from AesCipher is printed and swallowed, so the result is either the trimmed
     * cipher text or an empty string, never null.
     */
    private String encrypt(String plainText) {
        String cipherText = "";

        try {
            AesCipher aes = new AesCipher();
            cipherText = aes.encrypt(plainText).trim();
        } catch (Exception e) {

            e.printStackTrace();
        }

        return  cipherText;
    }
}
