/*
 * Shows a non-cancelable tip dialog; its accept button or the back key dismisses it and calls the
 * caller's PrivacyTipListener.onAccept. The dialog is shown and the button wired only when a
 * listener is given; a null listener logs and shows nothing. TermsDialog uses the callback to
 * bring its own dialog back after the player declines.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;

public class PrivacyTipDialog implements View.OnClickListener {
    private PrivacyTipListener listener;
    private Activity activity;
    private Dialog dialog;
    private Button acceptButton;


    public PrivacyTipDialog(Activity activity, PrivacyTipListener listener) {
        this.listener = listener;
        if (this.listener == null) {
            LogUtil.d("onPriavcyTipListenerFail");
        } else {
            this.activity = activity;
            // showDialog must run before bindAcceptClick, because showDialog is what looks up
            // acceptButton.
            showDialog();
            bindAcceptClick();
        }
    }

    public void showDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "MyDialogStyle"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_term_unagree_layout"));
        // The dialog is not cancelable, so touching outside it or the default back handling can't
        // close it; the key listener below handles back.
        dialog.setCancelable(false);
        acceptButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_accept_btn"));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back behaves exactly like the accept button, so the listener can't tell the two
                // apart.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    listener.onAccept();
                }

                return false;
            }
        });
        dialog.show();

    }

    public void bindAcceptClick() {
        acceptButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id is resolved by name on each click. Only the accept button registers this
        // listener.
        if (v.getId() == MResource.getIdByName(activity, "id", "ey_accept_btn")) {
            dialog.dismiss();
            listener.onAccept();
        }
    }

    public interface PrivacyTipListener {
        public void onAccept();
    }
}
