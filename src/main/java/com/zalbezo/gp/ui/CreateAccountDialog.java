/*
 * Collects a username, a password, the password again and an email, checks them locally, then
 * calls ApiClient.createAccount and forwards the result to the caller's OnLoginListener. The
 * checks run in a fixed order and stop at the first failure with a toast: any empty field, then
 * ZalbeZoUtil.isCharacters on the username, then the email format, then whether the passwords
 * match. Close opens ChangeAccountDialog. Back opens AccountAttentionDialog, whose decline path in
 * turn opens ChangeAccountDialog. activity and dialog are static, so every instance, including its
 * key listener and click handler, uses the values from the most recently constructed one.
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
import com.zalbezo.gp.listener.OnGetBackListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.ClickUtil;
import com.zalbezo.gp.utils.PasswordToggle;

public class CreateAccountDialog implements View.OnClickListener {
    public static Activity activity;
    public static Dialog dialog;
    private EditText usernameEdit, passwordEdit, passwordAgainEdit, emailEdit;
    private ImageView showPasswordIcon, showPasswordAgainIcon;
    private Button closeButton, confirmButton;
    private OnLoginListener loginListener;
    private ProgressWheel progressWheel;

    /**
     * The constructor assigns the static activity and builds the dialog immediately, replacing the
     * static dialog reference.
     */
    public CreateAccountDialog(Activity activity, OnLoginListener loginListener) {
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
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_createaccount_layout"));
        usernameEdit = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_username"));
        passwordEdit = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_password"));
        passwordAgainEdit = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_password_again"));
        emailEdit = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_email"));
        closeButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_close_btn"));
        confirmButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_confirm_btn"));
        progressWheel = (ProgressWheel) dialog.findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
        // iv_show and iv_show_again each toggle the visibility of only their own password field.
        showPasswordIcon = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "iv_show"));
        showPasswordAgainIcon = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "iv_show_again"));

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        showPasswordAgainIcon.setOnClickListener(this);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keyListener);
        dialog.show();
    }

    private void afterInit() {

    }

    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Acts only on a non-repeated Back: it dismisses the static dialog, opens the notice,
            // and returns false so the event is not consumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                if (CreateAccountDialog.dialog != null) {
                    CreateAccountDialog.dialog.dismiss();
                }

                // Back returns to the attention notice; declining there reopens the account switch.
                new AccountAttentionDialog(activity, loginListener, new OnGetBackListener() {
                    @Override
                    public void notifyLoginDialogShow() {
                        new ChangeAccountDialog(activity, loginListener);
                    }
                });

            }
            return false;  
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(activity, "id", "ey_close_btn")) {
            // When ClickUtil.isFastClick returns true for this id, the tap is ignored and the
            // dialog stays open.
            if (!ClickUtil.isFastClick(v.getId())) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Closing reopens the account switch dialog with this dialog's loginListener.
                new ChangeAccountDialog(activity, loginListener);
            }
        } else if (v.getId() == MResource.getIdByName(activity, "id", "ey_confirm_btn")) {
            if (!ClickUtil.isFastClick(v.getId())) {
                // All four values are trimmed first, so a field holding only spaces counts as
                // empty and surrounding spaces are not sent with the password.
                String username = usernameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                String passwordTwice = passwordAgainEdit.getText().toString().trim();
                String email = emailEdit.getText().toString().trim();

                // For example, username "abc", password "x", repeat "x" and email "" stops here
                // with input_complete_text before any other check runs.
                if (ZalbeZoUtil.isNullOrEmpty(username) || ZalbeZoUtil.isNullOrEmpty(password)
                        || ZalbeZoUtil.isNullOrEmpty(passwordTwice) || ZalbeZoUtil.isNullOrEmpty(email)) {
                    ToastUtil.showMessage(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "input_complete_text")));
                } else {
                    // When isCharacters returns true, the username is rejected with
                    // account_limit_info and the email and password checks are skipped.
                    boolean isCharacters = ZalbeZoUtil.isCharacters(username);
                    LogUtil.d("isCharacters:" + isCharacters);
                    if (isCharacters) {
                        ToastUtil.showMessage(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "account_limit_info")));
                        return;
                    }

                    // The email is checked before the passwords, so a bad email is reported even
                    // when the passwords also differ.
                    if (!ZalbeZoUtil.isEmail(email)) {
                        ToastUtil.showMessage(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "email_error_text")));
                        return;
                    }

                    // Passwords are compared exactly after trimming, so "Abc" and "abc" fail with
                    // password_different_text.
                    if (!password.equals(passwordTwice)) {
                        ToastUtil.showMessage(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "password_different_text")));
                        return;
                    }

                    // The wheel spins until ApiClient calls back, and both callbacks hide it.
                    showProgress();
                    ApiClient.getInstance().createAccount(activity, username, password, email, new OnLoginListener() {
                        @Override
                        public void onLoginSuccessful(String sdkuid) {
                            // On success, the toast, hideProgress and the caller's listener run
                            // before the static dialog is dismissed.
                            ToastUtil.showMessage(activity, activity.getResources().getString(MResource.getIdByName(activity, "string", "successful_registration")));
                            hideProgress();
                            loginListener.onLoginSuccessful(sdkuid);

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onLoginFailed(String message) {
                            // On failure, the dialog stays open with its inputs so the user can
                            // correct them and submit again. The server message is both shown as a
                            // toast and forwarded to loginListener.
                            hideProgress();
                            ToastUtil.showMessage(activity, message);
                            loginListener.onLoginFailed(message);
                        }
                    });
                }

            }
        } else if (v.getId() == MResource.getIdByName(activity, "id", "iv_show")) {
            // PasswordToggle receives both drawable ids, and it decides which icon matches which
            // state.
            PasswordToggle.togglePasswordVisibility(passwordEdit, showPasswordIcon, MResource.getIdByName(activity, "drawable", "open_password_icon"),
                    MResource.getIdByName(activity, "drawable", "hide_password_icon"));
        } else if (v.getId() == MResource.getIdByName(activity, "id", "iv_show_again")) {
            PasswordToggle.togglePasswordVisibility(passwordAgainEdit, showPasswordAgainIcon, MResource.getIdByName(activity, "drawable", "open_password_icon"),
                    MResource.getIdByName(activity, "drawable", "hide_password_icon"));
        }
    }

    // 显示等待界面
    private void showProgress() {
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
