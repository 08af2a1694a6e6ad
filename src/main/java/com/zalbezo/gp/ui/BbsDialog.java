/*
 * Opens a dialog holding a WebView that loads a board page. The request parameters (game, server,
 * user and role ids plus fixed flags) are packed into JSON, encrypted with CryptoUtil and passed
 * URL-encoded as a single query parameter. The constructor stores the ids and calls showDialog,
 * which shows the dialog, configures the WebView and loads the page. Links tapped in the page are
 * handed to an external ACTION_VIEW intent instead of loading in place. Page scripts can call
 * JsBridge under the name "android" to close the dialog or to record when the current day ends.
 * Back first steps back through the WebView history and dismisses only when there is none.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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
import com.zalbezo.gp.utils.CryptoUtil;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtil;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class BbsDialog {

    private Activity activity;

    private String gameId;
    private String sdkUid;
    private String roleId;
    private WebView webView;
    private WebSettings webSettings;
    private Dialog dialog;
    private String serverId;
    private String type;

    /**
     * gameId is read from GameConfig rather than taken from the arguments, and type is later sent
     * as display_force.
     */
    public BbsDialog(Activity context, String serverid, String roleid, String uid, String type, String Ctext) {
        this.activity = context;
        this.gameId = GameConfig.getInstance(activity).gameId;
        this.sdkUid = uid;
        this.roleId = roleid;
        this.serverId = serverid;
        this.type = type;
        showDialog();
    }

    public void showDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_new_bbs"));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Trace for Back: with history, ACTION_DOWN returns true and ACTION_UP calls
                // goBack and returns true. Without history, ACTION_DOWN returns false and
                // ACTION_UP dismisses and returns false. Repeated events are skipped.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (null != webView && webView.canGoBack()) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            webView.goBack();
                        }
                        return true;
                    } else {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            LogUtil.d("postCountPayTask");
                            BbsDialog.this.dismiss();
                        }
                    }
                }
                return false;
            }
        });

        // The dialog is shown before the WebView is looked up and configured, and the lookups run
        // on the content view set above.
        dialog.show();

        webView = (WebView) dialog.findViewById(MResource.getIdByName(activity, "id", "webview"));
        //安卓4.4以下先不自动加载图片，页面加载完成后再开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        //安卓5.0以上，允许https页面加载http图片等被动混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.requestFocusFromTouch();
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page scripts see this object as window.android, and only its @JavascriptInterface
        // methods can be called from JavaScript.
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.setBackgroundColor(Color.TRANSPARENT);

        webSettings.setBuiltInZoomControls(false);// 设置是否出现缩放工具
        webSettings.setSupportZoom(false);// 不支持缩放
        webSettings.setDisplayZoomControls(false);// 隐藏原生的缩放控件
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error shows a short toast built from a string resource, and the WebView
                // is left as it is.
                Toast.makeText(activity, MResource.getIdByName(activity, "string", "loading_error"), Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //页面加载完成后开启自动加载图片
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
                LogUtil.d("OverrideUrl:" + url);
                openExternalUrl(url);
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Key order in the JSON string follows HashMap iteration, not the order of the put calls.
        // ctype and OS are always "1", and Ctext is always an empty string.
        HashMap<String, String> parms = new HashMap<>();
        parms.put("gameid", gameId);
        parms.put("serverid", serverId);
        parms.put("uid", sdkUid);
        parms.put("roleid", roleId);
        parms.put("ctype", "1");
        parms.put("Ctext", "");
        parms.put("OS", "1");
        parms.put("display_force", type);
        // The client_secret value comes from a string resource and goes into the encrypted
        // payload, not into the URL in plain form.
        String client_secret = activity.getResources().getString(MResource.getIdByName(activity, "string", "zalbezo_client_secret"));
        parms.put("client_secret", client_secret);
        JSONObject jsonobject = new JSONObject(parms);
        // trim drops leading and trailing whitespace from the encrypted result before it is
        // URL-encoded.
        String aes = CryptoUtil.getInstance().encrypt(jsonobject.toString()).trim();
        LogUtil.d("aes:" + aes);
        // The one-argument URLEncoder.encode uses the platform default charset and escapes
        // characters such as '+', '/' and '=' so the whole value stays one query parameter.
        String url = "https://h5jp.example/bbs_v2/?secret=" + URLEncoder.encode(aes);
        LogUtil.d(url);
        // "android" is appended to the existing user agent with no separator, so the UA string
        // ends with "android".
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "android");
        webView.loadUrl(url);
    }


    /**
     * WebView calls these methods on its own bridge thread, not on the UI thread.
     */
    final class JsBridge {

        // 记录今天结束的时间点
        @JavascriptInterface
        public void androidDayClose() {
            // Setting HOUR_OF_DAY to 24 on the lenient default Calendar rolls over to the next
            // day's 00:00. For example, a call at 15:30 on the 3rd yields 00:00:00 on the 4th in
            // local time.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 24);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            long daytime = calendar.getTimeInMillis();
            // Stored as epoch milliseconds under the key dayClosetime.
            SpUtil.putLong(activity, "dayClosetime", daytime);
            LogUtil.d("BbsDialog androidDayClose");
        }

        @JavascriptInterface
        public void closeJs() {
            // Exceptions from dismissing are caught and printed, so they do not propagate back
            // into the JavaScript call.
            try {
                dismiss();
                LogUtil.d("BbsDialog Close");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void getStorage(String key, String function) {
            LogUtil.d("getStorage key:" + key);
            LogUtil.d("getStorage function:" + function);
        }

        @JavascriptInterface
        public void setStorage(String key, String value) {
            LogUtil.d("setStorage key:" + key);
            LogUtil.d("setStorage value:" + value);
        }
    }

    /**
     * Does nothing while dialog is still null. Called by the Back handler and by closeJs.
     */
    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }


    private void openExternalUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task. If starting it fails, for
            // example because no app can handle the URI, the exception is caught and printed, and
            // the dialog stays as it is.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
