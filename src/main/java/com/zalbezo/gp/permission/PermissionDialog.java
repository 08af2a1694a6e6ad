/*
 * Shows a full-screen, non-cancelable prompt before asking for storage read and write permissions.
 * Tapping next asks PermissionManager for both. If they are granted, the listener hears success,
 * the PermissionFail preference is set to false and the prompt closes. If they are denied, the
 * activity finishes and the process is killed. The close button reports success without asking for
 * anything, and the back key opens an exit confirmation whose positive button kills the process.
 */
package com.zalbezo.gp.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.ui.ConfirmDialog;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtil;

import java.util.List;

public class PermissionDialog {


    /**
     * Built once in showDialog and reused on each back press.
     */
    private ConfirmDialog exitDialog;
    /**
     * Set to null by dismiss, so a second dismiss call does nothing.
     */
    private Dialog dialog;
    private Activity activity;
    TextView closeButton;

    private OnPermissionListener permissionListener;

    /**
     * Builds and shows the dialog from inside the constructor, so it needs a live activity and the
     * main thread.
     */
    public PermissionDialog(Activity activity, OnPermissionListener permissionListener,String[] datas) {
        this.activity = activity;
        this.permissionListener = permissionListener;
        showDialog();
    }

    /**
     * 关闭dialog
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * Reacts only to the first event of a back press (repeat count 0), so holding the key opens
     * the exit prompt once. It returns false in both branches, so the event is not marked as
     * consumed.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                showExitDialog();
                return false;
            } else {
                return false;
            }

        }
    };

    /**
     * 显示信息
     */
    private void showDialog() {
        dialog = new Dialog(activity,
                MResource.getIdByName(activity, "style", "custom_dialog"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_permission_start"));
        dialog.setCancelable(false);

        dialog.setOnKeyListener(keyListener);

        // 去掉底部导航栏
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // From KitKat on, sticky immersive mode hides the bars again after a swipe reveals them.
        // Older versions fall back to low profile, which only dims them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | uiOptions;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | uiOptions;
        }
        dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        dialog.setCancelable(false);
        // Created before the dialog is shown, since showExitDialog does nothing while this field
        // is null.
        exitDialog = new ConfirmDialog(activity);
        RelativeLayout nextButton = dialog.findViewById(MResource.getIdByName(activity, "id", "btn_next"));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick();
            }
        });
        closeButton = dialog.findViewById(MResource.getIdByName(activity, "id", "btn_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports success and closes the window without requesting any permission.
                permissionListener.onSuccess();
                dialog.dismiss();
            }
        });

        ImageView iv_logo_sm = dialog.findViewById(MResource.getIdByName(activity, "id", "iv_logo_sm"));
        ImageView iv_logo = dialog.findViewById(MResource.getIdByName(activity, "id", "iv_logo"));

        dialog.show();
    }


    /**
     * Reached from AcpListener.onGranted. The listener is told before the preference is written
     * and before the dialog closes.
     */
    public void onPermissionGranted() {
        if (permissionListener != null) {
            permissionListener.onSuccess();
        }
        // Stores false under PermissionFail, so any later read of that preference sees that the
        // permissions were granted.
        SpUtil.put(activity, "PermissionFail", false);
        dismiss();
    }

    private void requestPermissions() {

        // Both storage permissions are requested together. The rationale and denial texts are
        // looked up by string resource name and passed to the AcpOptions builder.
        PermissionManager.getInstance(activity).request(new AcpOptions.AcpOptionsBuilder()
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE
                                , Manifest.permission.READ_EXTERNAL_STORAGE)
                        .setDeniedMessage(activity.getString(MResource.getIdByName(activity, "string", "permission_message_permission_failed")))
                        .setDeniedCloseButton(activity.getString(MResource.getIdByName(activity, "string", "permission_cancel")))
                        .setDeniedSettingButton(activity.getString(MResource.getIdByName(activity, "string", "permission_setting")))
                        .setRationaleMessage(activity.getString(MResource.getIdByName(activity, "string", "permission_message_permission_rationale")))
                        .setRationaleButton(activity.getString(MResource.getIdByName(activity, "string", "permission_resume")))
                        .build()
                , new AcpListener() {
            @Override
            public void onGranted() {
                LogUtil.d("onGranted");
                onPermissionGranted();
            }

            @Override
            public void onDenied(List<String> permissions) {
                LogUtil.d("onDenied");
                // A denial ends the app: the activity finishes, and a task posted to the UI thread
                // then kills the process.
                activity.finish();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });

            }
        });

    }

    /**
     * 弹出退出窗口
     */

    private void showExitDialog() {
        // As in TermsDialog: the positive button kills the process; the negative one only closes
        // the prompt.
        if (exitDialog != null) {
            exitDialog.setCancelable(true).
                    setTitle(activity.getString(MResource.getIdByName(activity, "string", "exit_tip"))).
                    setMessage(activity.getString(MResource.getIdByName(activity, "string", "exit_message"))).setCancelable(true).
                    setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "exit_positive_button")), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitDialog.dismiss();
                            // Kills the process directly, without finishing the activity first.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }

                    }).setNegativeButton(activity.getString(MResource.getIdByName(activity, "string", "exit_negative_button")), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();

                }
            });
            exitDialog.show();
        }

    }

    /**
     * 点击next
     */
    private void onNextClick() {
        // Only starts the request; the outcome arrives through the AcpListener set up in
        // requestPermissions.
        requestPermissions();
    }


}
