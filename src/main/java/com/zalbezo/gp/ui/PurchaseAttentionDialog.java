/*
 * Shows a full-screen purchase notice; pressing agree records the agreement through SpUtil. It
 * then starts a subscription or an in-app purchase through GooglePayManager, using the fields of
 * the given PayParam. EyouSDK.payStatus works as a shared gate: a purchase starts only while it is
 * true. It is set to false before the call and back to true in the OnActionListener callback. The
 * back key only dismisses the dialog; it stores nothing and starts no purchase.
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

import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.GooglePayManager;
import com.zalbezo.gp.listener.OnActionListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtil;

public class PurchaseAttentionDialog implements View.OnClickListener {
    /**
     * This field is static, so every instance uses the activity passed to the most recently
     * constructed dialog.
     */
    private static Activity activity;
    private Dialog dialog;
    private Button agreeButton;
    private PayParam payParam;
    String payType;

    public PurchaseAttentionDialog(Activity activity, PayParam payParam, String payType) {
        PurchaseAttentionDialog.activity = activity;
        this.payParam = payParam;
        this.payType = payType;
        showDialog();
        setup();

    }

    public void showDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_purchase_attention"));
        agreeButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_agree_btn"));
        agreeButton.setOnClickListener(this);
        // Because the dialog is not cancelable, the key listener is its only back path, and that
        // path skips the purchase.
        dialog.setCancelable(false);

        dialog.setOnKeyListener(keyListener);

        dialog.show();
    }


    public void setup(){
    }

    /**
     * Field initialisers run before the constructor body, so this listener already exists when
     * showDialog attaches it.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (PurchaseAttentionDialog.this.dialog != null) {
                    PurchaseAttentionDialog.this.dialog.dismiss();

                }
            }
            return false;
        }
    };


    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(activity, "id", "ey_agree_btn")) {
            if(dialog != null){
                dialog.dismiss();
            }
            // The flag is stored before the checks below. It is therefore set even when no
            // purchase starts, whether because payParam is null or a purchase is already running.
            SpUtil.put(activity, "gopay", "1");

            // A second agree while a purchase is running finds payStatus false and does nothing.
            if (payParam != null && EyouSDK.payStatus) {
                // Only the exact string "subpay" selects a subscription; any other payType buys
                // in-app.
                if (payType.equals("subpay")) {
                    // The gate is closed before the purchase call; the callback reopens it.
                    EyouSDK.payStatus = false;
                    GooglePayManager.getInstance().paySubscription(activity, payParam.serverId,payParam.roleid,payParam.sdkuid,payParam.product,payParam.amount,payParam.cpOrderId, payParam.googleSku, payParam.ctext, new OnActionListener() {
                        @Override
                        public void onAction() {
                            EyouSDK.payStatus = true;
                        }
                    });
                }else {
                    EyouSDK.payStatus = false;
                    GooglePayManager.getInstance().payInApp(activity, payParam.serverId,payParam.roleid,payParam.sdkuid,payParam.product,payParam.amount,payParam.cpOrderId, payParam.googleSku, payParam.ctext, new OnActionListener() {
                        @Override
                        public void onAction() {
                            EyouSDK.payStatus = true;
                        }
                    });
                }
            }
        }
    }
}
