/*
 * Shows the full-screen terms dialog; login starts from its agree button. Agree stores the
 * isEyouLogin flag through SpUtil and calls EyouSdkManager.loginByType with the caller's
 * OnLoginListener. Disagree hides this dialog behind a PrivacyTipDialog, and the terms button
 * hides it behind a TermInfoDialog; each of those shows it again through its callback. The back
 * key opens a ConfirmDialog whose positive button kills the app process. The same Dialog object is
 * reshown rather than rebuilt, so its buttons and listeners stay wired.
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

import com.zalbezo.gp.EyouSdkManager;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.utils.AnalyticsTracker;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtil;

public class TermsDialog implements View.OnClickListener{

    private Dialog dialog;
    private Activity activity;
    private OnLoginListener loginListener;

    //the warning dialog
    private ConfirmDialog exitDialog;

    Button agreeButton;
    Button disagreeButton;
    private Button useTermButton;

    /**
     * The constructor shows the dialog first and then records the sdk_show_completed analytics
     * event.
     */
    public TermsDialog(Activity activity, OnLoginListener loginListener) {
        this.loginListener = loginListener;
        this.activity = activity;
        showDialog();
        trackShown();
    }
    public void trackShown() {
        AnalyticsTracker.getInstance().trackSimpleEvent(this.activity, "sdk_show_completed");
    }
    public void showDialog() {
        dialog = new Dialog(activity,MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_terms_layout"));
        // The dialog is non-cancelable, so neither an outside touch nor the default back handling
        // can close it without a choice.
        dialog.setCancelable(false);

        useTermButton = (Button)dialog.findViewById(MResource.getIdByName(activity, "id", "ey_use_term_btn"));
        disagreeButton = (Button)dialog.findViewById(MResource.getIdByName(activity, "id", "ey_agreenot_btn"));
        agreeButton = (Button)dialog.findViewById(MResource.getIdByName(activity,"id","ey_agree_btn"));

        disagreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        useTermButton.setOnClickListener(this);

        // The confirm dialog is built once here; it is configured again each time back is pressed.
        exitDialog=new ConfirmDialog(activity);

        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // Back never closes the terms dialog directly; it only asks whether to exit.
                    showExitConfirm();
                }

                return false;
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(activity, "id", "ey_agreenot_btn")) {
            dialog.dismiss();
            // The terms dialog is dismissed, not destroyed, so onAccept can show the same instance
            // again.
            new PrivacyTipDialog(activity, new PrivacyTipDialog.PrivacyTipListener() {
                @Override
                public void onAccept() {
                    dialog.show();
                }
            });

        } else if (v.getId() == MResource.getIdByName(activity, "id", "ey_agree_btn")) {
            dialog.dismiss();
            // The flag is stored before login is requested, whatever the login result.
            SpUtil.put(activity, "isEyouLogin", "1");
            // call login
            EyouSdkManager.getInstance().loginByType(activity, loginListener);
        }

        // The terms button swaps to the policy page; TermInfoDialog's onClose brings this dialog
        // back.
        if (v.getId() == MResource.getIdByName(activity, "id", "ey_use_term_btn")) {
            dialog.dismiss();
            new TermInfoDialog(activity, new TermInfoDialog.TermInfoListener() {
                @Override
                public void onClose() {
                    dialog.show();
                }
            });
        }
    }

    private void showExitConfirm() {
        if(exitDialog!=null){

            // Title, message and buttons are reapplied on every back press. The negative button
            // leaves the terms dialog showing.
            exitDialog.setCancelable(true)
                    .setTitle(activity.getString(MResource.getIdByName(activity, "string", "exit_tip")))
                    .setMessage(activity.getString(MResource.getIdByName(activity, "string", "exit_message")))
                    .setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "exit_positive_button")),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    exitDialog.dismiss();
                                    dialog.dismiss();
                                    // Killing the process ends the app without calling the login
                                    // listener.
                                    android.os.Process.killProcess(android.os.Process.myPid());

                                }
                            })
                    .setNegativeButton(activity.getString(MResource.getIdByName(activity, "string", "exit_negative_button")),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    exitDialog.dismiss();
                                }
                            });

            //show dialog.
            exitDialog.show();
        }



    }


}
