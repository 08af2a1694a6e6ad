/*
 * Shows a full-screen notice before account creation and routes the user's answer. Agreeing
 * dismisses the notice and opens CreateAccountDialog, and that dialog's login results are passed
 * on to the caller's OnLoginListener. Declining, or pressing Back, dismisses the notice and calls
 * OnGetBackListener.notifyLoginDialogShow so the caller can bring back its previous screen. The
 * constructor builds and shows the dialog right away, so creating an instance puts it on screen.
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

import com.zalbezo.gp.listener.OnGetBackListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.ClickUtil;

public class AccountAttentionDialog implements View.OnClickListener {
    private static Activity activity;
    private Button agreeButton;
    private OnLoginListener loginListener;
    private Dialog dialog;
    private Button agreeNotButton;
    private OnGetBackListener getBackListener;

    /**
     * The constructor runs showDialog and then afterInit, so the dialog is already visible when
     * the constructor returns.
     */
    public AccountAttentionDialog(Activity activity, OnLoginListener loginListener, OnGetBackListener getBackListener) {
        this.activity = activity;
        this.loginListener = loginListener;
        this.getBackListener = getBackListener;
        showDialog();
        afterInit();
    }

    public void showDialog() {
        // Styles, layouts and view ids are looked up by name through MResource at runtime, so each
        // name used here must exist under exactly that name in the app's resources.
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_createaccount_attention_layout"));

        agreeNotButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_agreenot_btn"));
        agreeButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_agree_btn"));
        agreeNotButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        // Because the dialog is not cancelable, neither a touch outside it nor Back closes it by
        // default; Back reaches only keyListener.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keyListener);
        dialog.show();
    }

    public void afterInit() {

    }

    /**
     * Acts only on a Back event with a repeat count of 0, then asks the caller to restore its
     * screen; returning false leaves the event unconsumed.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (AccountAttentionDialog.this.dialog != null) {
                    AccountAttentionDialog.this.dialog.dismiss();
                }
                getBackListener.notifyLoginDialogShow();
                if (AccountAttentionDialog.this.dialog != null) {
                    AccountAttentionDialog.this.dialog.dismiss();
                }
            }

            return false;  
        }  
    };  

    @Override
    public void onClick(View v) {
        // Each click resolves the button ids by name and compares them with the clicked view's id;
        // a view that matches neither name does nothing.
        if (v.getId() == MResource.getIdByName(activity, "id", "ey_agreenot_btn")) {
            // When ClickUtil.isFastClick returns true for this view id, the tap is ignored and the
            // dialog stays open.
            if (!ClickUtil.isFastClick(v.getId())) {
                getBackListener.notifyLoginDialogShow();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        } else if (v.getId() == MResource.getIdByName(activity, "id", "ey_agree_btn")) {
            if (!ClickUtil.isFastClick(v.getId())) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The new dialog gets a fresh listener that only forwards success and failure to
                // this dialog's loginListener.
                new CreateAccountDialog(activity, new OnLoginListener() {
                    @Override
                    public void onLoginSuccessful(String sdkuid) {
                        loginListener.onLoginSuccessful(sdkuid);
                    }

                    @Override
                    public void onLoginFailed(String message) {
                        loginListener.onLoginFailed(message);
                    }
                });
            }
        }
    }
}
