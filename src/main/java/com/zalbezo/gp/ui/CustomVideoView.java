/*
 * Overrides only measuring: once both stored sizes are positive it reports them exactly, ignoring
 * the parent's limits, and otherwise VideoView measures as usual.
 */
package com.zalbezo.gp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView measured at the size SplashView sets once the video's size is known.
 */
public class CustomVideoView extends VideoView {
    private int videoWidth;
    private int videoHeight;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does not request a layout, so the new size applies at the next measure pass.
     */
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth > 0 && videoHeight > 0) {
            setMeasuredDimension(videoWidth, videoHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
