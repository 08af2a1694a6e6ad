package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalbezo.gp.account.GameConfig;
import com.zalbezo.gp.utils.MResource;

/**
 * Customer-service chat: a full-screen WebView on the IM chat address (GameConfig imChatUrl)
 * with the player's ids and IM token. An image the chat asks for is picked through the system
 * picker and handed back in onActivityResult.
 */
public class ImChatLauncher {
    private static final int PICK_IMAGE = 1200;
    // the chat page's file chooser waiting for a picked image, if any
    private static ValueCallback<Uri[]> pendingChooser;

    public ImChatLauncher(Activity activity) {
    }

    public static void launch(final Activity activity, String serverid, String roleid, String sdkuid, String token, String extra) {
        String url = Uri.parse(GameConfig.getInstance(activity).imChatUrl).buildUpon()
                .appendQueryParameter("token", token)
                .appendQueryParameter("serverid", serverid)
                .appendQueryParameter("roleid", roleid)
                .appendQueryParameter("uid", sdkuid)
                .appendQueryParameter("extra", extra)
                .build().toString();
        Dialog dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        final WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                release();
                pendingChooser = callback;
                activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
                return true;
            }
        });
        dialog.setContentView(webView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                release();
            }
        });
        dialog.show();
        webView.loadUrl(url);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE || pendingChooser == null) return;
        Uri picked = data == null ? null : data.getData();
        pendingChooser.onReceiveValue(resultCode == Activity.RESULT_OK && picked != null ? new Uri[]{picked} : null);
        pendingChooser = null;
    }

    // Cancels a pending chooser; harmless when none is pending.
    public static void release() {
        if (pendingChooser != null) {
            pendingChooser.onReceiveValue(null);
            pendingChooser = null;
        }
    }
}
