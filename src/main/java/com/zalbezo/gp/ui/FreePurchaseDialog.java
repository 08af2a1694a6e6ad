/*
 * Shows a full-screen promotional dialog with a banner image and a purchase button, and starts a
 * Google Play purchase from it. The constructor builds and shows the dialog, then queues the
 * banner URL to PurchaseHandler, which draws it through the Universal Image Loader singleton that
 * initImageLoader sets up. A purchase click checks the stored purchase_status, runs
 * startPurchase's parameter, lock, channel and confirmation checks, and registers a pay listener.
 * A reported success dismisses the dialog and posts message 2, which asks the server about the
 * free purchase and may open a fresh dialog with a new banner. The static payInProgress flag keeps
 * pay attempts one at a time.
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
import android.widget.Toast;

import com.zalbezo.gp.GooglePayManager;
import com.zalbezo.gp.account.ApiClient;
import com.zalbezo.gp.listener.OnActionListener;
import com.zalbezo.gp.listener.OnFreePurchaseListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.utils.AnalyticsTracker;
import com.zalbezo.gp.utils.ClickUtil;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.OrientationUtil;
import com.zalbezo.gp.utils.SpUtil;
import com.zalbezo.gp.utils.TimeUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class FreePurchaseDialog implements View.OnClickListener {

    /**
     * Static, so every instance reads the activity most recently passed to any constructor.
     */
    private static Activity activity;
    private Dialog dialog;
    private ImageView backButton;
    private ImageView activityImage;
    private PurchaseHandler handler;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private String imageUrl;
    private PayParam payParam;
    private TextView purchaseButton;
    // true while a new Google payment may be started; reset by the pay callback
    public static boolean payInProgress=true;
    /**
     * Set when this dialog starts a purchase and cleared by the first success callback, so
     * repeated success callbacks are acted on only once.
     */
    private boolean awaitingPurchase=false;

    public FreePurchaseDialog(Activity activity, String imgUrl, PayParam payParam) {
        this.activity = activity;
        this.imageUrl = imgUrl;
        this.payParam = payParam;
        // Order matters: the handler must exist before loadBanner posts to it. When the dialog is
        // built on a looper thread such as the UI thread, the posted message is handled only after
        // this constructor returns, and by then initImageLoader has set imageLoader.
        initDialog();
        handler = new PurchaseHandler();
        loadBanner();
        initImageLoader(activity);  
    }

    public void initDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Android requires requestWindowFeature before setContentView and throws if it comes after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The immersive flags are set on the window attributes here and again on the decor view
        // below.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        dialog.getWindow().setAttributes(params);


        int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // KitKat and later re-hide swiped-in bars with sticky immersive mode; older versions only
        // dim the system bars with low profile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // sticky immersive mode
            uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOption |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        dialog.getWindow().getDecorView().setSystemUiVisibility(uiOption);

        // Both the landscape and the portrait layout must define ey_purchase_btn, ey_activity_iv
        // and ey_back_iv, because the lookups below use the views directly.
        if(OrientationUtil.isLandscape(activity)){
            dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_free_purchase_layout"));
        }else{
            dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_free_purchase_layout_portrait"));
        }

        purchaseButton = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_purchase_btn"));
        activityImage = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_activity_iv"));
        purchaseButton.setOnClickListener(this);

        backButton = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "ey_back_iv"));
        backButton.setOnClickListener(this);
        // Not cancelable, so back presses and outside touches do not close it on their own;
        // keyListener and the back icon dismiss it instead.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keyListener);
        dialog.show();

    }

/**
 * Dismisses on a back-key event with repeat count 0, which ignores auto-repeats while the key is
 * held. It returns false so the event is not consumed.
 */
DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
         
            if (FreePurchaseDialog.this.dialog != null) {
               
                FreePurchaseDialog.this.dialog.dismiss();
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

        // Universal Image Loader keeps the first configuration given to its singleton; later init
        // calls, such as from another dialog, are ignored with a warning.
        ImageLoader.getInstance().init(configuration);

        imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Banners are cached in memory and on disk and rotated according to their EXIF
        // orientation.
        displayOptions = builder.cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
    }

    public void loadBanner() {
        // This log line reads payParam's fields, so payParam must be non-null here.
        LogUtil.d("sdkUid:" + payParam.sdkuid + ",serverId:" + payParam.serverId + ",roleId:" + payParam.roleid + ",skuId:" + payParam.googleSku);
            // With a null URL the image view keeps what the layout gives it; otherwise message 1
            // carries the URL to PurchaseHandler.
            if (imageUrl != null) {
                Message msg = handler.obtainMessage();
                msg.obj = imageUrl;
                msg.what = 1;
                handler.sendMessage(msg);
            }
    }

    @Override
    public void onClick(View view) {
        // View ids are resolved by resource name on each click, so they match whichever layout
        // initDialog inflated.
        if (view.getId() == MResource.getIdByName(activity, "id", "ey_back_iv")) {
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (view.getId() == MResource.getIdByName(activity, "id", "ey_purchase_btn")) {
        // Clicks that ClickUtil judges too close to the previous one are dropped.
        if (!ClickUtil.isFastClick()) {
            // purchase_status defaults to "0" when unset. "0" starts a purchase, "1" shows the
            // already-purchased tip, and any other value does nothing.
            String purchase_status = (String) SpUtil.get(activity, "purchase_status", "0");
            if (purchase_status != null) {
                LogUtil.d("purchase_status:" + purchase_status);
                if (purchase_status.equals("0")) {
                    awaitingPurchase=true;
                    startPurchase(activity,payParam);
                    // Registered after startPurchase returns. A failure is only logged and leaves
                    // awaitingPurchase set.
                    GooglePayManager.getInstance().setGooglePayListener(new OnGooglePayListener() {
                            @Override
                            public void onFaile() {
                               LogUtil.d("Zero google pay fail");
                              
                            }
                            @Override
                            public void onSuccess() {
                               
                                // The awaitingPurchase guard stops a second success callback from
                                // dismissing again or posting a second server query.
                                if(awaitingPurchase){
                                awaitingPurchase=false;
                                 LogUtil.d("Zero google pay success");

                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // Message 2 makes PurchaseHandler ask the server for the
                                // free-purchase result.
                                Message msg = handler.obtainMessage();
                                msg.what = 2;
                                handler.sendMessage(msg);}
                            }
                        });
                }else if (purchase_status.equals("1")) {
                ToastUtil.showMessageByKey(activity, "purchased_tip_text");
            }
            }
        }

        }
    }

    /**
     * Runs the pre-payment checks in order before asking GooglePayManager to pay: parameter
     * validity, the per-user lock window, the account-lock call, then the channel and confirmation
     * checks. A null payParam does nothing.
     */
    public void startPurchase(final Activity activity,PayParam payParam)
    {
        if (payParam != null) {
            if (!payParam.checkParam()) {
                Toast.makeText(activity, "payParam is null", Toast.LENGTH_SHORT).show();
            } else {
                LogUtil.d("time"+ TimeUtil.getInstance().getCurrentTime());
                // The lock start time comes from locktime and falls back to a fixed default string
                // when it was never stored.
                String starttime = "" + SpUtil.get(activity, "locktime", "2017-04-9 17:54");
                int day = Integer.valueOf(TimeUtil.getInstance().getTimeDiff(starttime, TimeUtil.getInstance().getCurrentTime()));
                // A user marked "1" under their sdkuid key stays blocked while getTimeDiff's
                // result is below 6: a result of 5 shows paydb_error, and 6 proceeds.
                if (SpUtil.get(activity, payParam.sdkuid, "0").equals("1") && day < 6) {
                    Toast.makeText(activity, MResource.getIdByName(activity, "string", "paydb_error"), Toast.LENGTH_SHORT).show();

                } else {
                    ApiClient.getInstance().checkAccountLock(activity, payParam.roleid, payParam.sdkuid);
                    String eyouchannel;
                    // The channel comes from the eyoupay data and defaults to egoogle. Only
                    // egoogle goes on to payment; any other channel stops after checkout tracking.
                    if (ZalbeZoUtil.getDatainfo(activity, "eyoupay") == null) {
                        eyouchannel = "egoogle";
                    } else {
                        eyouchannel = ZalbeZoUtil.getDatainfo(activity, "eyoupay");
                    }
                    AnalyticsTracker.getInstance().trackCheckout(activity, payParam.amount, payParam.cpOrderId);
                    if (eyouchannel.equals("egoogle")) {
                        // While gopay is "0", which is its default, PurchaseAttentionDialog is
                        // shown instead of paying directly.
                        if (SpUtil.get(activity, "gopay", "0").equals("0")) {
                            LogUtil.d("PrePayDialog   init ");

                            new PurchaseAttentionDialog(activity, payParam, "pay");
                        } else {
                            LogUtil.d("PrePayDialog   init  3 ");

                            // Only one payInApp may be outstanding. The flag is cleared here and
                            // set back when the OnActionListener fires, so clicks made in between
                            // start nothing.
                            if(payInProgress){
                                payInProgress=false;
                            GooglePayManager.getInstance().payInApp(activity, payParam.serverId, payParam.roleid, payParam.sdkuid, payParam.product, payParam.amount,payParam.cpOrderId, payParam.googleSku, payParam.ctext,new OnActionListener() {
                                @Override
                                public void onAction()
                                {
                                    payInProgress=true;
                                }
                            });}
                        }
                    }

                }

            }
        }
            }

    /**
     * Runs on the looper of the thread that created it. Message 1 draws the banner, message 2
     * queries the server after a payment, and other codes are ignored.
     */
    class PurchaseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String imgURL;
            switch (msg.what) {
                case 1:
                    imgURL = (String) msg.obj;
                    imageLoader.displayImage(imgURL, activityImage, displayOptions);
                    break;
                case 2:
                    LogUtil.d("purchase success");
                    // unpurchased opens a new dialog with the returned banner URL, purchased takes
                    // no action, and error and expiry only show a toast.
                    ApiClient.getInstance().queryFreePurchase(activity, payParam, new OnFreePurchaseListener() {

                        @Override
                        public void error(String errorMsg) {
                            ToastUtil.showMessage(activity, errorMsg);
                        }

                        @Override
                        public void expired() {
                            ToastUtil.showMessageByKey(activity, "activity_expired");
                        }

                        @Override
                        public void unpurchased(String msg, String url) {
                            new FreePurchaseDialog(activity, url, payParam);
                        }

                        @Override
                        public void purchased(String code, String freePurchaseUrl) {

                        }
                    });
                    break;
            }
        }
    }
}
