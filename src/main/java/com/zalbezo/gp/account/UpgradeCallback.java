/*
 * Handles the reply to ApiClient.checkUpgrade: it stores the server's UI switches in preferences,
 * then decides whether to show an upgrade dialog and answers the listener with onConfirm or
 * onCancel. The dialog's upgrade button is an UpgradeDialogClickListener, which reads this
 * object's context to open the download target.
 */
package com.zalbezo.gp.account;

import android.content.Context;
import android.content.DialogInterface;

import com.zalbezo.gp.listener.OnConfirmCancelListener;
import com.zalbezo.gp.ui.DialogBuilder;
import com.zalbezo.gp.utils.HttpCallback;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.SpUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class UpgradeCallback implements HttpCallback {
    /**
     * Used to write preferences and build the dialog, and read by UpgradeDialogClickListener to
     * start the store or browser activity.
     */
    final Context context;
    final OnConfirmCancelListener onUpGradeListener;

    UpgradeCallback(ApiClient apiClient, Context context, OnConfirmCancelListener onUpGradeListener) {
        this.context = context;
        this.onUpGradeListener = onUpGradeListener;
    }

    @Override
    public void onResponse(String response, int id) {
        try {
            JSONObject jo = new JSONObject(response);
            String status = jo.optString("Status");
            String uprDesc = jo.optString("uprDesc");
            String urlBuildid = jo.optString("urlBuildid");
            String isSwitch = jo.optString("switch");
            String isUpgrade = jo.optString("isUpdate");

            String isShowFloat = jo.optString("isShowFloat");
            String isShowContact = jo.optString("isShowContact");
            String isLoginBtn = jo.optString("isLoginBtn");
            String isShowBBS = jo.optString("isShowBBS");
            String isShowAddAccount = jo.optString("isShowAddAccount");

            // These switches are saved before Status is checked, so they change even when the
            // reply reports failure or no upgrade.
            SpUtil.put(context, "isLoginBtn", isLoginBtn);
            SpUtil.put(context, "isShowFloat", isShowFloat);
            SpUtil.put(context, "isShowContact", isShowContact);
            SpUtil.put(context, "isShowAddAccount", isShowAddAccount);
            SpUtil.put(context, "isShowBBS", isShowBBS);

            if (status.equals("1")) {
                // switch "1" shows the dialog; isUpdate "0" adds a cancel button, while any other
                // value leaves only the upgrade button.
                if (isSwitch.equals("1")) {
                    DialogBuilder.AlertBuilder builder = new DialogBuilder.AlertBuilder(context);
                    builder.setMessage(uprDesc);

                    builder.setPositiveButton(new UpgradeDialogClickListener(this, urlBuildid));

                    // 非强制更新时才提供取消按钮
                    if (isUpgrade.equals("0")) {
                        builder.setNegativeButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                    builder.create().show();
                    // onConfirm runs as soon as the dialog is shown, not when the user presses a
                    // button.
                    this.onUpGradeListener.onConfirm();
                } else {
                    this.onUpGradeListener.onCancel();
                }
            } else {
                this.onUpGradeListener.onCancel();
            }
        } catch (JSONException e) {
            // A reply that is not JSON is treated as no upgrade, so the listener still gets
            // onCancel.
            e.printStackTrace();
            this.onUpGradeListener.onCancel();
        }
        LogUtil.d("response" + response);
    }

    @Override
    public void onError(Call call, Exception exception, int errorCode) {
        LogUtil.d("UpGradeGame error" + exception);
        this.onUpGradeListener.onCancel();
    }
}
