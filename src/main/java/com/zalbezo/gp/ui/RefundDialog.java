/*
 * Shows a full-screen dialog with a banner and two mutually exclusive rewards, a refund and a gift
 * pack, both claimed through ApiClient.refundFreePurchase with type "1" or "2". Whether each can
 * be claimed is read from the stored refund_status and giftpack_status strings. A claimable state,
 * "1", asks for confirmation, then calls the server; on success it writes both statuses so the
 * other reward reports as taken. Other states only show a toast. The constructor queues the banner
 * URL to ImageHandler, which draws it after initImageLoader has run.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbezo.gp.account.ApiClient;
import com.zalbezo.gp.listener.OnEClickListener;
import com.zalbezo.gp.listener.OnFreePurchaseRefundListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.OrientationUtil;
import com.zalbezo.gp.utils.SpUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class RefundDialog implements View.OnClickListener {
    private DisplayImageOptions displayOptions;
    private Dialog dialog;
    /**
     * Static, so every instance reads the activity most recently passed to any constructor.
     */
    private static Activity activity;
    private ImageView backButton;
    private ImageView activityImage;
    private ImageHandler handler;
    private ImageLoader imageLoader;
    private String imageUrl;
    private PayParam payParam;
    private TextView refundButton;
    private TextView giftbackButton;

    public RefundDialog(Activity activity, String imgUrl, PayParam payParam) {
        this.activity = activity;
        this.imageUrl = imgUrl;
        this.payParam = payParam;
        initDialog();
        // The handler must exist before loadBanner posts to it. On a looper thread the message is
        // handled only after the constructor returns, by which time imageLoader is set.
        handler = new ImageHandler();
        loadBanner();
        initImageLoader(activity);  
    }

    public void initDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // requestWindowFeature must come before setContentView; Android throws if content was
        // already added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        dialog.getWindow().setAttributes(params);

        int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // KitKat and later use sticky immersive mode; older versions fall back to dimming the bars
        // with low profile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // sticky immersive mode
            uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOption |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        dialog.getWindow().getDecorView().setSystemUiVisibility(uiOption);

        // Both layouts must define ey_refund_btn, ey_giftback_btn, ey_back_iv and ey_activity_iv,
        // because the views are used directly below.
        if(OrientationUtil.isLandscape(activity)){
            dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_free_purchase_refund_layout"));
        }else{
            dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_free_purchase_refund_layout_portrait"));
        }
        refundButton = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_refund_btn"));
        giftbackButton = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_giftback_btn"));
        backButton = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_back_iv"));
        activityImage = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_activity_iv"));
        backButton.setOnClickListener(this);
        giftbackButton.setOnClickListener(this);
        refundButton.setOnClickListener(this);
        // Not cancelable, so back presses and outside touches need keyListener or the back icon to
        // close it.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keyListener);
        dialog.show();
    }
 
    /**
     * Dismisses on the first back-key event, ignoring auto-repeats, and returns false so the event
     * is not consumed.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (RefundDialog.this.dialog != null) {
                    RefundDialog.this.dialog.dismiss();
                }
            }
            return false;
        }
    };

    //Init ImageLoader
    public void initImageLoader(Context context) {
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration
                .Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)//设置当前线程的优先级
                .denyCacheImageMultipleSizesInMemory()//拒绝缓存同一图片的多个尺寸
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)//设置图片下载和显示的工作队列排序
                .writeDebugLogs()//打印debug log
                .build();

        // The image loader singleton keeps its first configuration, so a repeat init from another
        // dialog is ignored with a warning.
        ImageLoader.getInstance().init(configuration);

        imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        displayOptions = builder.cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
    }

    public void loadBanner() {
        // This log line reads payParam's fields, so payParam must be non-null.
        LogUtil.d("sdkUid:" + payParam.sdkuid + ",serverId:" + payParam.serverId + ",roleId:" + payParam.roleid + ",skuId:" + payParam.googleSku);
            if (imageUrl != null) {
                Message msg = handler.obtainMessage();
                msg.obj = imageUrl;
                msg.what = 1;
                handler.sendMessage(msg);
            }
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by resource name, so they match whichever layout was inflated.
        if (view.getId() == MResource.getIdByName(activity, "id", "ey_back_iv")) {
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (view.getId() == MResource.getIdByName(activity, "id", "ey_giftback_btn")) {

            // Both statuses default to "0" when unset. A null giftpack_status shows the net
            // error401 toast instead.
            String giftpack_status = (String) SpUtil.get(activity, "giftpack_status", "0");
            String refund_status = (String) SpUtil.get(activity, "refund_status", "0");

            if (giftpack_status == null) {
                ToastUtil.showMessage(activity, "net error401");
            } else {
                // Gift pack "0" with refund "2" is the state written after a successful refund, so
                // the refund-success tip is shown instead of offering the gift pack.
                if (giftpack_status.equals("0") && refund_status.equals("2")) {
                    ToastUtil.showMessageByKey(activity, "refund_success_text");
                }else{

                    LogUtil.d("giftback_status:" + giftpack_status);
                    // Only status "1" offers the claim; the confirm dialog's onSuccess sends the
                    // request with type "2".
                    if (giftpack_status.equals("1")) {
                        ToastUtil.showConfirmDialog(activity, "get_giftback", new OnEClickListener() {
                            @Override
                            public void onSuccess() {
                                ApiClient.getInstance().refundFreePurchase(activity, payParam, "2", new OnFreePurchaseRefundListener() {
                                    @Override
                                    public void onSuccess(String msg) {
                                        LogUtil.d("giftpack  success");
                                        // Writing gift pack "2" and refund "0" makes a later
                                        // refund click show the gift-pack-received tip. A failure
                                        // changes no status and shows the server message after the
                                        // fail text.
                                        SpUtil.put(activity, "giftpack_status", "2");
                                        SpUtil.put(activity, "refund_status", "0");
                                        ToastUtil.showMessageByKey(activity, "giftback_has_received_text");
                                    }
                                    @Override
                                    public void onFail(String errMsg) {
                                        LogUtil.d("giftpack fail:" + errMsg);
                                        ToastUtil.showMessageByKeyWithSuffix(activity, "giftback_fail_text", errMsg);
                                    }
                                });
                            }
                        });
                    } else {
                        // "0" means not yet available and "2" means already received; any other
                        // value shows nothing.
                        if (giftpack_status.equals("0")) {
                            ToastUtil.showMessageByKey(activity, "giftback_not_receive_text");
                        } else if (giftpack_status.equals("2")) {
                            ToastUtil.showMessageByKey(activity, "giftback_has_received_text");
                        }
                    }
                }
            }
        } else if (view.getId() == MResource.getIdByName(activity, "id", "ey_refund_btn")) {

            // Same defaults as the gift-pack branch, but here only refund_status is checked for
            // null, which shows net error402.
            String refund_status = (String) SpUtil.get(activity, "refund_status", "0");
            String giftpack_status = (String) SpUtil.get(activity, "giftpack_status", "0");
            if (refund_status == null) {
                ToastUtil.showMessage(activity, "net error402 ");
            } else {
                // Gift pack "2" with refund "0" is the state written after a gift-pack claim, so
                // the refund is refused with the received tip.
                if (giftpack_status.equals("2") && refund_status.equals("0")) {
                    ToastUtil.showMessageByKey(activity, "giftback_has_received_text");
                } else {
                    LogUtil.d("refund_status:" + refund_status);
                    if (refund_status.equals("1")) {
                        // Confirming sends the request with type "1".
                        ToastUtil.showConfirmDialog(activity, "get_refund", new OnEClickListener() {
                            @Override
                            public void onSuccess() {
                                ApiClient.getInstance().refundFreePurchase(activity, payParam, "1", new OnFreePurchaseRefundListener() {
                                    @Override
                                    public void onSuccess(String msg) {
                                        LogUtil.d("refund  success");
                                        // Writing refund "2" and gift pack "0" makes a later
                                        // gift-pack click show refund success. A failure changes
                                        // no status.
                                        SpUtil.put(activity, "refund_status", "2");
                                        SpUtil.put(activity, "giftpack_status", "0");
                                        ToastUtil.showMessageByKey(activity, "refund_success_text");

                                    }
                                    @Override
                                    public void onFail(String errMsg) {
                                        LogUtil.d("refund fail:" + errMsg);
                                        ToastUtil.showMessageByKeyWithSuffix(activity, "refund_fail_text", errMsg);
                                    }
                                });
                            }
                        });
                    } else {
                        // "0", "2" and "3" each map to their own tip; other values show nothing.
                        if (refund_status.equals("0")) {
                            ToastUtil.showMessageByKey(activity, "not_refund_text");
                        } else if (refund_status.equals("2")) {
                            ToastUtil.showMessageByKey(activity, "refund_success_text");
                        } else if (refund_status.equals("3")) {
                            ToastUtil.showMessageByKey(activity, "not_refund_text2");
                        }
                    }
                }
            }
        }
    }

    /**
     * Only message 1 is handled: it logs the banner URL and draws it. Other codes fall through to
     * default and are ignored.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String imgURL;
            switch (msg.what) {
                case 1:
                    imgURL = (String) msg.obj;
                    LogUtil.d("imgURL:" + imgURL);
                    imageLoader.displayImage(imgURL, activityImage, displayOptions);
                    break;
                default:break;
            }
        }
    }
}
