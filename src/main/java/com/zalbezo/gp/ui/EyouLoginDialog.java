/*
 * Shows a full-screen username and password login form and sends the entered credentials to
 * ApiClient, passing the outcome on to the OnLoginListener given to the constructor. Creating an
 * instance both builds and shows the dialog. A progress wheel runs while the login request is
 * pending and stops on either answer. From this form the user can go to ForgotPasswordDialog,
 * which can bring this same dialog back, or press back to be sent to a ChangeAccountDialog.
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
import android.widget.TextView;

import com.zalbezo.gp.account.ApiClient;
import com.zalbezo.gp.listener.OnGetBackListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.PasswordToggle;

public class EyouLoginDialog implements View.OnClickListener {
    //自制登录框
    private Dialog dialog;
    private EditText usernameInput, passwordInput;
    private Button closeButton, referenceButton;
    private TextView forgetPasswordText;
    private ImageView showPasswordIcon;
    private OnLoginListener loginListener;
    /**
     * Static even though it is assigned in the constructor, so all instances share the activity of
     * the most recently created one.
     */
    private static Activity activity;
    private ProgressWheel progressWheel;


    public EyouLoginDialog(Activity activity, OnLoginListener loginListener) {
        this.activity = activity;
        this.loginListener = loginListener;
        showDialog();
        setUp();
    }

    public void showDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        //解决弹出后键盘问题
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_login_eyou_layout"));
        usernameInput = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_username"));

        passwordInput = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_password"));

        // The click handler matches this button by the same resource name, so the two spellings
        // must change together.
        referenceButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_referece_btn"));
        forgetPasswordText = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "forget_password_tv"));
        closeButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_close_btn"));
//        获取进度圆圈
        progressWheel = (ProgressWheel) dialog.findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
        showPasswordIcon = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "iv_show"));
        referenceButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);

        // Not cancelable, so back and outside taps close the dialog only through the key
        // listener's own dismiss.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keyListener);

        dialog.show();
    }

    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { //监听返回键

                // Back dismisses this form and opens a new ChangeAccountDialog whose listener
                // forwards both login outcomes to loginListener; this dialog object is not shown
                // again along this path.
                if (EyouLoginDialog.this.dialog != null) {
                    EyouLoginDialog.this.dialog.dismiss();
                }
                new ChangeAccountDialog(activity, new OnLoginListener() {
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
//        这里处理点击基础登录的事件
        if (v.getId() == MResource.getIdByName(activity, "id", "ey_referece_btn")) {
            String username = usernameInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            // Either field empty after trimming shows the warning.
            if (ZalbeZoUtil.isNullOrEmpty(username) || ZalbeZoUtil.isNullOrEmpty(password)) {
                ToastUtil.showDialog(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "input_complete_text")));
            } else {
                // Started before the request so the wheel covers the wait; both callbacks below
                // stop it.
                showProgress();
//            登录的接口
                ApiClient.getInstance().loginWithEyouAccount(activity, username, password, new OnLoginListener() {
                    @Override
                    public void onLoginSuccessful(String uid) {
                        // On success the form closes first, then a confirmation message appears
                        // over the activity, and only then does the uid go to the caller.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ToastUtil.showDialog(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "reference_complete_text")));
                        hideProgress();
                        loginListener.onLoginSuccessful(uid);
                    }

                    @Override
                    public void onLoginFailed(String errmsg) {
                        // On failure the form stays open with its input so the user can try again;
                        // only the error text is passed on.
                        hideProgress();
                        loginListener.onLoginFailed(errmsg);
                    }
                });
            }
        } else if (v.getId() == MResource.getIdByName(activity, "id", "ey_close_btn")) {
//            这里关闭登录框
            if (dialog != null) {
                // Closing only dismisses the dialog; loginListener is not called.
                dialog.dismiss();
            }
        } else if (v.getId() == MResource.getIdByName(activity, "id", "forget_password_tv")) {
//            切换到找回密码登录界面
            if (dialog != null) {
                dialog.dismiss();
            }
            // ForgotPasswordDialog receives the same loginListener and a callback that reshows
            // this dialog object, which still holds its views and typed text after being
            // dismissed.
            new ForgotPasswordDialog(activity, loginListener, new OnGetBackListener() {
                @Override
                public void notifyLoginDialogShow() {
                    //点击返回 从新显示登录框
                    dialog.show();
                }
            });
        } else if (v.getId() == MResource.getIdByName(activity, "id", "iv_show")) {
//            对密码显示做处理
            PasswordToggle.togglePasswordVisibility(passwordInput, showPasswordIcon, MResource.getIdByName(activity, "drawable", "open_password_icon"), MResource.getIdByName(activity, "drawable", "hide_password_icon"));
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
