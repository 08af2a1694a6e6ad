/*
 * Shows a dialog whose WebView displays a fixed policy page and reports closing to a
 * TermInfoListener. The dialog is shown only when a listener is given; a null listener just logs.
 * The dialog closes either by the back key or by page script calling android.closeJs(). Both paths
 * dismiss it and then call onClose, which TermsDialog uses to show its own dialog again. Links
 * inside the page never navigate.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;

public class TermInfoDialog implements View.OnClickListener {
    private TermInfoListener listener;
    private Activity activity;
    private Dialog dialog;
    private WebView webView;

    private WebSettings webSettings;

    public TermInfoDialog(Activity activity,TermInfoListener listener) {
        this.listener = listener;
        if (this.listener == null) {
            LogUtil.d("onPriavcyTermInfoListenerFail");
        } else {
            this.activity = activity;
            // With a null listener, activity stays unset and no dialog exists.
            showDialog();
        }
    }

    public void showDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_term_agreement_info_layout"));

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // Back dismisses the dialog and calls onClose without checking WebView
                    // history; the page has none, because links are blocked.
                    dialog.dismiss();
                   listener.onClose();
                }

                return false;
            }
        });
        dialog.show();
        webView = (WebView) dialog.findViewById(MResource.getIdByName(activity, "id", "web_term"));
        // Before API 19, images stay off until onPageFinished enables them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        webView.requestFocusFromTouch();
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page script reaches JsBridge as window.android.
        webView.addJavascriptInterface(new JsBridge(), "android");
        //这个就可以放大或者缩小
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed load only shows a toast; the user still closes the dialog by back or by
                // the page.
                Toast.makeText(activity, MResource.getIdByName(activity, "string", "loading_error"), Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This only changes anything on older devices, where images were held back.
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
                // Returning true without loading blocks every link, so the WebView never leaves
                // the policy page.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        String url="https://sdk-web.sdkvendor.example/doc/policy-jp/";
        LogUtil.d(url);
        this.webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Calls from JavaScript arrive on a WebView background thread, so the dismiss and the callback
     * are posted to the activity's UI thread.
     */
    final class JsBridge {
        @JavascriptInterface
        public void closeJs() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                   listener.onClose();
                }
            });
        }
    }

    /**
     * onClose is called right after the dialog is dismissed, by back or by the page, so the caller
     * can show its own screen again.
     */
    public interface TermInfoListener{
        public void onClose();
    }

}
