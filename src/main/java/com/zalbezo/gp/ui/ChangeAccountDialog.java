/*
 * Presents an account switch screen with three paths: login through LineLoginManager, login
 * through EyouLoginDialog, and a create-account link. The link is shown only when the SpUtil flag
 * isShowAddAccount is not "0". The two login paths first dismiss this dialog and go through
 * AccountConfirmDialog; only its onSuccess continues to the login, whose result reaches the
 * caller's OnLoginListener. The create-account link opens AccountAttentionDialog, whose back
 * callback re-shows this same Dialog instance. The progress wheel spins during the LINE login and
 * is hidden on either outcome.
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
import android.widget.TextView;

import com.zalbezo.gp.line.LineLoginManager;
import com.zalbezo.gp.listener.OnAccountConfirmListener;
import com.zalbezo.gp.listener.OnGetBackListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtil;

public class ChangeAccountDialog implements View.OnClickListener {
    private static Activity activity;
    private Button lineButton, eyouButton, closeButton;
    private ProgressWheel progressWheel;
    private TextView accountTv;
    private OnLoginListener loginListener;
    private Dialog dialog;

    /**
     * activity is a static field, so each new instance replaces the Activity seen by every
     * instance.
     */
    public ChangeAccountDialog(Activity activity, OnLoginListener loginListener) {
        this.activity = activity;
        this.loginListener = loginListener;
        showDialog();
        afterInit();
    }

    public void showDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_change_account_layout"));
        lineButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_line_btn"));
        eyouButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_eyou_btn"));
        closeButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_close_btn"));
        progressWheel = (ProgressWheel) dialog.findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
        accountTv = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "account_tv"));
        lineButton.setOnClickListener(this);
        eyouButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        accountTv.setOnClickListener(this);
        // Any stored value other than "0" shows the link; when nothing is stored, the default "0"
        // hides it.
        String isShowAddAccount = SpUtil.getString(activity, "isShowAddAccount", "0");
        if (isShowAddAccount.equals("0")) {
            accountTv.setVisibility(View.GONE);
        } else {
            accountTv.setVisibility(View.VISIBLE);
        }
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keyListener);
        dialog.show();
    }

    public void afterInit() {

    }

    /**
     * A non-repeated Back only dismisses the dialog; nothing is reported to loginListener, and
     * false leaves the event unconsumed.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (ChangeAccountDialog.this.dialog != null) {
                    ChangeAccountDialog.this.dialog.dismiss();
                }
            }

            return false;  
        }  
    };  

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(activity, "id", "ey_line_btn")) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // AccountConfirmDialog also receives loginListener. onFail has an empty body here, so
            // nothing reopens this dialog after a declined confirmation.
            new AccountConfirmDialog(activity, loginListener, new OnAccountConfirmListener() {
                @Override
                public void onSuccess() {
                    showProgress();
                    // Both outcomes hide the wheel before forwarding to the caller's listener, so
                    // it stops spinning on failure as well as on success.
                    LineLoginManager.getInstance().login(activity, "login_line", new OnLoginListener() {
                        @Override
                        public void onLoginSuccessful(String sdkuid) {
                            hideProgress();
                            loginListener.onLoginSuccessful(sdkuid);
                        }

                        @Override
                        public void onLoginFailed(String message) {
                            hideProgress();
                            loginListener.onLoginFailed(message);
                        }
                    });
                }

                @Override
                public void onFail() {
                }
            });
        } else if (v.getId() == MResource.getIdByName(activity, "id", "ey_eyou_btn")) {
            if (dialog != null) {
                dialog.dismiss();
            }
            new AccountConfirmDialog(activity, loginListener, new OnAccountConfirmListener() {
                @Override
                public void onSuccess() {
                    // After confirmation, EyouLoginDialog takes over and reports directly to
                    // loginListener.
                    new EyouLoginDialog(activity, loginListener);
                }

                @Override
                public void onFail() {
                }
            });
        } else if (v.getId() == MResource.getIdByName(activity, "id", "ey_close_btn")) {
            // Close only dismisses the dialog, and no listener is called.
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (v.getId() == MResource.getIdByName(activity, "id", "account_tv")) {
            if (dialog != null) {
                dialog.dismiss();
            }

            // The back callback re-shows the dismissed Dialog instance instead of building a new
            // one, so the views and link visibility set in showDialog are kept.
            new AccountAttentionDialog(activity, loginListener, new OnGetBackListener() {
                @Override
                public void notifyLoginDialogShow() {
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            });
        }
    }

    // 显示等待界面
    private void showProgress() {
        // The null check covers a findViewById lookup that returned no view for the progress_wheel
        // name.
        if (progressWheel != null) {
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.startSpinning();
        }
    }

    // 隐藏等待界面
    private void hideProgress() {
        if (progressWheel != null) {
            progressWheel.stopSpinning();
            progressWheel.setVisibility(View.GONE);
        }
    }
}
