/*
 * Shows a full-screen form where the user enters a username and email to request a password reset
 * through ApiClient. submitForm checks the input locally, runs the progress wheel during the
 * request, and answers with a confirmation dialog on success or with a message picked from the
 * returned error code on failure. The caller supplies two listeners: OnGetBackListener is notified
 * when the back icon is tapped so the previous login form can reappear, and OnLoginListener is
 * handed to the EyouLoginDialog opened by the hardware back key. Creating an instance shows the
 * dialog immediately.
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
import android.widget.EditText;
import android.widget.ImageView;

import com.zalbezo.gp.account.ApiClient;
import com.zalbezo.gp.listener.OnFindMyWordListener;
import com.zalbezo.gp.listener.OnGetBackListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.utils.ClickUtil;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.MResource;

public class ForgotPasswordDialog implements View.OnClickListener {
    private Dialog dialog;
    /**
     * Static, so all instances share the activity of the most recently created one.
     */
    private static Activity activity;
    private EditText usernameInput, emailInput;
    private Button sendButton;
    private ImageView backIcon;
    private OnLoginListener loginListener;
    private OnGetBackListener getBackListener;
    private ProgressWheel progressWheel;


    public ForgotPasswordDialog(Activity activity, OnLoginListener loginListener, OnGetBackListener getBackListener) {
        this.activity = activity;
        this.loginListener = loginListener;
        this.getBackListener = getBackListener;
        showDialog();
        setUp();
    }


    public void showDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        //解决弹出后键盘问题
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_forget_pwd_layout"));
        usernameInput = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_username"));
        emailInput = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_email"));
        sendButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_send_btn"));
        backIcon = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_back_iv"));
//        获取进度圆圈
        progressWheel = (ProgressWheel) dialog.findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
        sendButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        // Not cancelable, so the dialog closes only through the explicit dismiss calls in the
        // handlers.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keyListener);
        dialog.show();
    }


    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // The hardware back key dismisses this form and builds a fresh EyouLoginDialog that
            // forwards outcomes to loginListener; unlike the back icon, it never calls
            // getBackListener.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { //监听返回键

                if (ForgotPasswordDialog.this.dialog != null) {
                    ForgotPasswordDialog.this.dialog.dismiss();
                }
                new EyouLoginDialog(activity, new OnLoginListener() {
                    @Override
                    public void onLoginSuccessful(String uid) {
                        loginListener.onLoginSuccessful(uid);
                    }

                    @Override
                    public void onLoginFailed(String errmsg) {
                        loginListener.onLoginFailed(errmsg);
                    }
                });
            }
            // Returning false leaves the key event unconsumed for default dialog handling.
            return false;
        }
    };


    public void setUp() {
    }

    @Override
    public void onClick(View v) {
//        忘记密码登录框的点击事件
        if (v.getId() == MResource.getIdByName(activity, "id", "ey_send_btn")) {
            //发送邮箱验证
            if (!ClickUtil.isFastClick(v.getId())) {
                // submitForm does all input checks; this branch only filters out fast repeated
                // clicks.
                submitForm(usernameInput, emailInput);
            }
        } else if (v.getId() == MResource.getIdByName(activity, "id", "ey_back_iv")) {
            //返回基础登录框

            if (!ClickUtil.isFastClick(v.getId())) {
//                此处回调登录框返回时的展示
                getBackListener.notifyLoginDialogShow();
                // Dismissed after getBackListener has run, so the login form is asked to reappear
                // before this one closes.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }

    public void submitForm(EditText usernameEdit, EditText emailEdit) {

        String username = usernameEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();

        // Either field empty shows the warning.
        if (ZalbeZoUtil.isNullOrEmpty(username) || ZalbeZoUtil.isNullOrEmpty(email)) {
            ToastUtil.showDialog(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "input_complete_text")));
        } else if (!ZalbeZoUtil.isEmail(email)) {
            ToastUtil.showDialog(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "email_error_text")));
        } else {
            // Started before the request so it covers the wait; both callbacks stop it before
            // showing anything.
            showProgress();
            ApiClient.getInstance().requestFindPassword(activity, username, email, new OnFindMyWordListener() {


                @Override
                public void onSuccess() {
                    hideProgress();
                    // The success dialog's positive button only dismisses that dialog, and the
                    // local variable shadows the field, so this form stays open underneath.
                    DialogBuilder.AlertBuilder dialogBuilder = new DialogBuilder.AlertBuilder(activity);
                    dialogBuilder.setMessage(activity.getString(MResource.getIdByName(activity, "string", "find_password_success_text")));
                    dialogBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    Dialog dialog = dialogBuilder.create();
                    dialog.show();
                }

                @Override
                public void onFailed(String errmsg) {
                    hideProgress();
                    // Codes "303" through "306" all show the email_error303 text, "307" shows
                    // email_error307, and any other value is shown exactly as received, so "305"
                    // shows the email_error303 text.
                    switch (errmsg) {
                        case "303":
                            ToastUtil.showDialog(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "email_error303")));
                            break;
                        case "304":
                            ToastUtil.showDialog(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "email_error303")));
                            break;
                        case "305":
                            ToastUtil.showDialog(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "email_error303")));
                            break;
                        case "306":
                            ToastUtil.showDialog(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "email_error303")));
                            break;
                        case "307":
                            ToastUtil.showDialog(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "email_error307")));
                            break;
                        default:
                            ToastUtil.showDialog(activity, errmsg);
                            break;
                    }
                }


            });
        }
    }

    //显示完成圆圈
    private void showProgress() {
        // progressWheel is null when the layout has no progress_wheel view, and in that case both
        // helpers do nothing.
        if (progressWheel != null) {
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.startSpinning();
        }
    }

    //隐藏圆圈
    private void hideProgress() {
        if (progressWheel != null) {
            // Stopped before being hidden, the reverse of the order in showProgress.
            progressWheel.stopSpinning();
            progressWheel.setVisibility(View.GONE);
        }
    }

}
