/*
 * Shows a dialog whose WebView loads a fixed activity page, passing the player's game, server,
 * user and role as one encrypted query value. The constructor stores the ids, reads the game id
 * from GameConfig and calls showDialog. showDialog builds the dialog, sets up the WebView, builds
 * the secret and loads the page. Page script can close the dialog through the object named
 * android. The back key walks the WebView's history before closing.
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

public class RecallGiftDialog {
    private String serverId;
    private String gameId;
    private String sdkUid;
    private String roleId;
    private String chargeText;
    private Activity activity;
    private Dialog dialog;
    private WebView webView;
    private WebSettings webSettings;

    public RecallGiftDialog(Activity activity,String serverid,String roleid,String sdkuid,String chargeText) {
        this.activity = activity;
        // The game id is taken from the GameConfig for this activity, not from the caller.
        this.gameId = GameConfig.getInstance(this.activity).gameId;
        this.sdkUid =sdkuid;
        this.roleId = roleid;
        this.serverId = serverid;
        this.chargeText = chargeText;

        // The dialog appears as soon as the object is built; open() relies on this.
        this.showDialog();

    }

    /**
     * This must run on the UI thread because it creates and shows the dialog and the WebView.
     */
    public void showDialog() {
        this.dialog = new Dialog(this.activity, MResource.getIdByName(this.activity, "style", "custom_dialog"));
        this.dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(this.activity, "style", "dialogAnim");
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(MResource.getIdByName(this.activity, "layout", "dialog_recallgift"));

        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // WebView history is walked first, one page on the key's
                // release; the dialog closes only at the first page.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (webView != null && webView.canGoBack()) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            webView.goBack();
                        }
                        // Consuming both press and release while history exists keeps the dialog's
                        // default back handling from firing.
                        return true;
                    }

                    // The dialog closes on release of the key.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        LogUtil.d("postCountPayTask");
                        RecallGiftDialog.this.close();
                    }

                }

                // Returning false for every other key leaves that key to the dialog.
                return false;
            }
        });
        dialog.show();
        webView= (WebView) dialog.findViewById(MResource.getIdByName(this.activity, "id", "web_molpay"));
        // Before API 19, images stay off until onPageFinished enables them after the first page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        webView.requestFocusFromTouch();
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page script reaches JsBridge as window.android and can call android.closeJs() to dismiss
        // the dialog.
        webView.addJavascriptInterface(new JsBridge(), "android");
        //这个就可以放大或者缩小
        webSettings.setBuiltInZoomControls(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error only raises a short toast; the dialog stays open.
                Toast.makeText(activity, MResource.getIdByName(activity, "string", "loading_error"), Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This only acts on older devices, where images were held back. On API 19 and
                // later the setting is already true.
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

                // Each link is loaded in this WebView and true is returned, so navigation stays in
                // the dialog and adds to the back history.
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
        // The map becomes one JSON object. Ctext is always sent empty here, and ctype and OS are
        // always "1".
        Map<String, String> map = new HashMap<String, String>();
        map.put("gameid", gameId);
        map.put("serverid", serverId);
        map.put("uid", sdkUid);
        map.put("roleid", roleId);
        map.put("ctype", "1");
        map.put("Ctext",  "");
        map.put("OS",  "1");


        JSONObject jsonObj = new JSONObject(map);

        // If encryption fails, encrypt returns an empty string, and the page then receives an
        // empty secret.
        String secret=encrypt(jsonObj.toString()).trim();
        // URL-encoding keeps any reserved characters of the cipher text inside the single secret
        // parameter.
        String otherUrl="https://h5jp.sdkvendor.example/activity/index.html?secret="+ URLEncoder.encode(secret);
        // The page sees this fixed desktop-browser user agent instead of the WebView default.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36");

        webView.loadUrl(otherUrl);
    }

    /**
     * The new instance is not returned, so closing comes from the page or the back key.
     */
    public static void open(Activity activity,String serverid,String roleid,String sdkuid,String chargeText) {
        new RecallGiftDialog(activity,serverid,roleid,sdkuid,chargeText);


    }


    /**
     * A dismiss on an already dismissed dialog has no effect, so the page and the back key may
     * both call this.
     */
    public void close() {
        LogUtil.d("1111111111");
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

    }


    final class JsBridge {
        JsBridge() {

        }

        @JavascriptInterface
        public void closeJs() {
            RecallGiftDialog.this.close();

        }
    }

    /**
     * Exceptions from AesCipher are printed and swallowed, so this returns the trimmed cipher text
     * or an empty string, never null.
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
