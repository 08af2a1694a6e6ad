/*
 * Shows a full-screen form that collects a username, a password typed twice and an email, then
 * hands them to ApiClient to bind an account, with results reported through the OnBindListener
 * given to the constructor. The constructor builds and shows the dialog straight away, so creating
 * an instance is enough to display it. The dialog and the activity are kept in static fields, so
 * the key listener and the click handlers always act on the values of the most recently created
 * instance. The back key swaps this form for a BindAccountDialog, and the attention icon hides it
 * until AttentionDialog calls back to show it again.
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
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnGetBackListener;
import com.zalbezo.gp.utils.ClickUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.PasswordToggle;

public class BindLoginDialog implements View.OnClickListener {

    /**
     * Static, so every instance shares it: each showDialog call replaces it with the newest
     * dialog, and the back key handler and the AttentionDialog callback both act on whatever it
     * holds at that moment.
     */
    public static Dialog dialog;
    private EditText usernameInput, passwordInput, passwordAgainInput, emailInput;
    private Button closeButton, confirmButton;
    private ImageView attentionIcon, showPasswordIcon, showPasswordAgainIcon;
    public static Activity activity;
    private OnBindListener bindListener;
    private ProgressWheel progressWheel;

    public BindLoginDialog(Activity nowactivity, OnBindListener bindListener) {
        activity = nowactivity;
        this.bindListener = bindListener;
        // showDialog has to run first because it is where the view fields are looked up and the
        // listeners attached.
        showDialog();
        setUp();
    }

    public void showDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        //解决弹出后键盘问题
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Views are resolved by resource name through MResource, so every name used below must
        // exist in this layout; a missing one yields null and the setOnClickListener calls further
        // down would throw.
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_bind_eyou_layout"));
        usernameInput = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_username"));
        passwordInput = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_password"));
        passwordAgainInput = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_password_again"));
        emailInput = (EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_email"));

        closeButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_close_btn"));
        confirmButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_confirm_btn"));
        attentionIcon = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_attention_iv"));
//        获取进度圆圈
        progressWheel = (ProgressWheel) dialog.findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
        showPasswordIcon = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "iv_show"));
        showPasswordAgainIcon = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "iv_show_again"));

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        attentionIcon.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        showPasswordAgainIcon.setOnClickListener(this);

        // With cancel turned off, the back key and outside taps do not close the dialog by
        // themselves; it closes only through the explicit dismiss calls in the key and click
        // handlers.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keyListener);
        dialog.show();
    }

    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // A repeat count of 0 ignores the auto-repeat events sent while the key is held down.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                //返回键：关闭本框并回到绑定账号框
                if (BindLoginDialog.dialog != null) {
                    BindLoginDialog.dialog.dismiss();
                }
                // The new BindAccountDialog gets a listener that forwards both outcomes to this
                // dialog's bindListener, so the original caller still receives the result of the
                // flow it started.
                new BindAccountDialog(activity, new OnBindListener() {
                    @Override
                    public void onSuccess(String result) {
                        bindListener.onSuccess(result);

                    }

                    @Override
                    public void onFaile(String errmsg) {
                        bindListener.onFaile(errmsg);
                    }
                });
            }
            // Returning false leaves the key event unconsumed; because the dialog is not
            // cancelable, the default handling does not close it again.
            return false;
        }
    };

    public void setUp() {
    }

    @Override
    public void onClick(View v) {
        // Each branch looks the id up by name again, so these names must match the ones used in
        // showDialog or the click is not routed to any branch.
        if (v.getId() == MResource.getIdByName(activity, "id", "ey_close_btn")) {
            // A click that ClickUtil reports as too fast for this view id is ignored. Closing only
            // dismisses the dialog; bindListener gets no callback.
            if (!ClickUtil.isFastClick(v.getId())) {
                //关闭绑定框

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        } else if (v.getId() == MResource.getIdByName(activity, "id", "ey_confirm_btn")) {
            //绑定账号
            if (!ClickUtil.isFastClick(v.getId())) {
                String username = usernameInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                String passwordtwice = passwordAgainInput.getText().toString().trim();
                String email = emailInput.getText().toString().trim();
                // No local checks here: the trimmed values, empty ones included, go straight to
                // ApiClient together with the progress wheel and bindListener, so that call does
                // the validation and reports the result.
                ApiClient.getInstance().bindEyouAccount(activity, progressWheel, username, password, passwordtwice, email, bindListener);
            }
        } else if (v.getId() == MResource.getIdByName(activity, "id", "ey_attention_iv")) {
            if (!ClickUtil.isFastClick(v.getId())) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The callback reshows the same static dialog object instead of building a new
                // one, so the fields keep what the user already typed.
                new AttentionDialog(activity, new OnGetBackListener() {
                    @Override
                    public void notifyLoginDialogShow() {
                        dialog.show();
                    }
                });
            }
        } else if (v.getId() == MResource.getIdByName(activity, "id", "iv_show")) {
            // Each eye icon toggles only its own field and swaps its own drawable between the open
            // and hide icons.
            PasswordToggle.togglePasswordVisibility(passwordInput, showPasswordIcon, MResource.getIdByName(activity, "drawable", "open_password_icon"), MResource.getIdByName(activity, "drawable", "hide_password_icon"));
        } else if (v.getId() == MResource.getIdByName(activity, "id", "iv_show_again")) {
            PasswordToggle.togglePasswordVisibility(passwordAgainInput, showPasswordAgainIcon, MResource.getIdByName(activity, "drawable", "open_password_icon"), MResource.getIdByName(activity, "drawable", "hide_password_icon"));
        }
    }
}
