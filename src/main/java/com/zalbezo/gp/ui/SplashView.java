/*
 * Plays a full-screen splash video in a non-cancelable dialog over an Activity and reports the end
 * to an optional OnSplashVideoListener. The static show overloads record an "isshow" flag with
 * SpUtil, then fetch the shared instance and call the instance show, which tears down any visible
 * dialog and rebuilds it through initUI. initUI inflates the dialog, chooses the landscape or
 * portrait video, hides the system bars and wires the player callbacks. Once the video size is
 * known, the view is resized to a target height that keeps the video's aspect ratio. Completion or
 * a playback error closes the dialog and fires the listener, while dismiss closes it only after
 * the shared count of show and dismiss calls reaches three.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalbezo.gp.listener.OnSplashVideoListener;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.OrientationUtil;
import com.zalbezo.gp.utils.SpUtil;

public class SplashView {
    /**
     * Shared across Activities and reassigned by the static show methods.
     */
    private static SplashView instance = null;
    private Activity mActivity;

    CustomVideoView videoview;
    private Dialog mDialog;
    /**
     * 画面的宽高
     */
    private int mVideoWidth;
    int mVideoHeight;
    /**
     * Source width divided by source height, recomputed on each video size change and used to
     * derive the displayed width.
     */
    float scale;
    /**
     * Zero means the height is derived from the display. refreshPortraitScreen also falls back to
     * this field when it is passed 0.
     */
    int showVideoHeight;//画面显示高度
    private ImageView ivLogo;//默认是 Logo 图片
    private OnSplashVideoListener onSplashVideoListener;
    /**
     * count only grows, because show and dismiss each add one.
     */
    private int delay, count;

    /**
     * Returns the cached instance when one exists, now built on the Activity passed here.
     */
    public static SplashView getInstance(Activity mActivity) {
        if (instance == null)
            synchronized (SplashView.class) {
                if (instance == null) instance = new SplashView(mActivity);
            }
        // Points the cached instance at the newest Activity, so the next initUI builds its dialog
        // there. A dialog that is already built keeps its old Activity.
        instance.mActivity = mActivity;
        return instance;
    }

    /**
     * If an instance already exists, it is returned on the Activity passed here, and the given
     * listener is not attached.
     */
    public static SplashView getInstance(Activity mActivity, OnSplashVideoListener onSplashVideoListener) {
        if (instance == null)
            synchronized (SplashView.class) {
                if (instance == null) instance = new SplashView(mActivity, onSplashVideoListener);
            }
        instance.mActivity = mActivity;
        return instance;
    }

    /**
     * 显示开屏动画
     *
     * @param mActivity
     */
    public static void show(Activity mActivity) {
        // This overload checks no channel or type rule; it always records isshow true and shows
        // the video.
        SpUtil.putBoolean(mActivity, "isshow", true);
        instance = getInstance(mActivity);
        instance.show();
    }

    /**
     * 显示开屏动画，回调事件
     *
     * @param mActivity
     * @param onSplashVideoListener
     */
    public static void show(Activity mActivity, OnSplashVideoListener onSplashVideoListener) {
        // The video is shown only when the channel is "egoogle", or unset, and the "zalbezo_type"
        // string equals "eyou". Every other case just records "isshow" false.
        String channel = "egoogle";
        if (ZalbeZoUtil.getDatainfo(mActivity, "eyouchannel") == null) {
            channel = "egoogle";
        } else {
            channel = ZalbeZoUtil.getDatainfo(mActivity, "eyouchannel");
        }
        if (!channel.equals("egoogle")) {
            SpUtil.putBoolean(mActivity, "isshow", false);
        } else {
            if (!mActivity.getResources().getString(MResource.getIdByName(mActivity, "string", "zalbezo_type")).equals("eyou")) {
                SpUtil.putBoolean(mActivity, "isshow", false);
            } else {
                SpUtil.putBoolean(mActivity, "isshow", true);
                instance = getInstance(mActivity, onSplashVideoListener);
                instance.show();
            }
        }

    }

    /**
     * 判断是否显示开屏动画
     *
     * @param mActivity
     * @param isShow    true:显示 false:不显示
     */
    public static void show(Activity mActivity, boolean isShow) {
        // The flag is stored even when false, and nothing is shown in that case.
        SpUtil.putBoolean(mActivity, "isshow", isShow);
        if (isShow) {
            instance = getInstance(mActivity);
            instance.show();
        }

    }

    /**
     * Builds no dialog; the UI is first created when show() calls initUI.
     */
    public SplashView(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public SplashView(Activity mActivity, OnSplashVideoListener onSplashVideoListener) {
        this.mActivity = mActivity;
        // initUI runs before the listener field is set. This works because the callbacks read
        // onSplashVideoListener when they fire, not when they are registered, and the dialog built
        // here is replaced when show() calls initUI again.
        initUI();
        this.onSplashVideoListener = onSplashVideoListener;
    }

    /**
     * Each call creates a new Dialog and video view, replaces mDialog and starts playback, so the
     * listeners below are bound to the newest dialog.
     */
    public void initUI() {
        //定义全屏参数
        mDialog = new Dialog(mActivity, MResource.getIdByName(mActivity, "style", "custom_dialog"));
        //设置窗口动画
        mDialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(mActivity, "style", "dialogAnim");
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features requested after content is added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(MResource.getIdByName(mActivity, "layout", "dialog_video"));
        ivLogo = (ImageView) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "iv_logo"));
        videoview = (CustomVideoView) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "videoview"));
        // Orientation is read at build time, so a rotation after that keeps the video chosen here.
        if (OrientationUtil.isLandscape(mActivity)) {
            videoview.setVideoURI(Uri.parse("android.resource://" + mActivity.getPackageName() + "/" +
                    MResource.getIdByName(mActivity, "raw", "logo_land")));//横屏
        } else {
            videoview.setVideoURI(Uri.parse("android.resource://" + mActivity.getPackageName() + "/" +
                    MResource.getIdByName(mActivity, "raw", "logo_port")));//竖屏
        }

        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // IMMERSIVE_STICKY exists from API 19. Older versions fall back to dimming the bars with
        // LOW_PROFILE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        mDialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        videoview.setZOrderOnTop(true);
        // The size listener needs a MediaPlayer, so it is attached from onPrepared.
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        mVideoWidth = mp.getVideoWidth();
                        mVideoHeight = mp.getVideoHeight();
                        WindowManager wm = mActivity.getWindowManager();
                        // For example, a 1280x720 video gives a scale of 1.78. On a landscape
                        // display 1080 px high the target is 360 px, so refreshPortraitScreen sets
                        // the view to 640x360.
                        scale = (float) mVideoWidth / (float) mVideoHeight;
                        if (OrientationUtil.isLandscape(mActivity)) {//横屏
                            // Landscape targets a third of the display height. Portrait targets a
                            // third plus a fifteenth, for example 1920 gives 640 + 128 = 768 px
                            // (already pixels). A nonzero showVideoHeight overrides both.
                            refreshPortraitScreen(showVideoHeight == 0 ?
                                    wm.getDefaultDisplay().getHeight() / 3 :
                                    showVideoHeight);
                        } else {
                            refreshPortraitScreen(showVideoHeight == 0 ? wm.getDefaultDisplay().getHeight() / 3 + wm.getDefaultDisplay().getHeight() / 15 :
                                    showVideoHeight);
                        }
                    }
                });

            }

        });

        videoview.start();
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // On a normal end the splash closes first, then control passes to the listener.
                mDialog.dismiss();
                if (onSplashVideoListener != null) {
                    onSplashVideoListener.onCompletion();//播放完毕回调
                }

            }
        });

        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ivLogo.setVisibility(View.VISIBLE);//如果开屏动画播放失败，则显示ImageView
                // The listener is told at once, while the fallback logo stays on screen for
                // another 1500 ms before the dialog closes.
                if (onSplashVideoListener != null) {
                    onSplashVideoListener.onCompletion();//播放完毕回调
                }
                // Handler() binds to the calling thread's Looper, so the delayed dismiss runs on
                // the thread that delivered the error.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                }, 1500);
                LogUtil.d("videoview onError ========");

                return true; //消费掉，如果return false就会执行onCompletion回调函数
            }
        });
    }

    /**
     * 刷新界面
     *
     * @param showVideoHeight
     */
    public void refreshPortraitScreen(int showVideoHeight) {
        // A zero argument falls back to the field, which may itself be 0.
        if (showVideoHeight == 0) {
            showVideoHeight = this.showVideoHeight;
        }
        // Resizing waits until the player has reported a nonzero size, which also keeps an
        // infinite or NaN scale from being used.
        if (mVideoHeight > 0 && mVideoWidth > 0) {
            // From here on mVideoWidth holds the displayed width, not the source width, while
            // scale keeps the source ratio for later calls.
            mVideoWidth = (int) (showVideoHeight * scale);
            videoview.getHolder().setFixedSize(mVideoWidth, showVideoHeight);
            videoview.setVideoSize(mVideoWidth, showVideoHeight);
            videoview.requestLayout();
        }
    }

    public void show() {
        count++;
        // Closes a dialog that is still on screen before initUI replaces mDialog, so the old one
        // is not left showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        initUI();
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismiss() {
        count++;
        if (mDialog != null) {
            // For example, show() makes count 1 and a first dismiss() makes it 2, leaving the
            // dialog up. A second dismiss() makes it 3 and closes the dialog, and every later
            // dismiss() closes it at once.
            if (count >= 3) {
                mDialog.dismiss();
            }
        }
    }


}
