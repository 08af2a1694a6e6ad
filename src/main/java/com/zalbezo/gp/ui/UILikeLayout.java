/*
 * Builds the gift dialog's like page on GiftPageLayout, passing its text and button resource names
 * and the flag key "isLiked". Its button opens the store page of this app's own package.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;

import com.zalbezo.gp.utils.ZalbeZoUtil;

/**
 * GiftDialog's like page: opens the game's store page and clears "isLiked".
 */
public class UILikeLayout extends GiftPageLayout {
    public UILikeLayout(final Activity activity, String serverId, String roleId, String sdkUid, String cText, int titleWidth) {
        super(activity, titleWidth, "gift_like_text", "gift_like_button", "isLiked",
                new Runnable() {
                    @Override
                    public void run() {
                        ZalbeZoUtil.getInstance().goGooglePlay(activity, activity.getPackageName());
                    }
                });
    }
}
