package com.zalbezo.gp.ui;

import android.app.Activity;

import com.zalbezo.gp.utils.ZalbeZoUtil;

/**
 * GiftDialog's like page: opens the game's store page and clears "isLiked".
 */
public class UILikeLayout extends GiftPageLayout {
    public UILikeLayout(final Activity activity, String serverId, String roleId, String sdkUid, String cText, int titleWidth) {
        super(activity, titleWidth, "ストアでゲームを評価して報酬を受け取ろう！", "評価する", "isLiked",
                () -> ZalbeZoUtil.getInstance().goGooglePlay(activity, activity.getPackageName()));
    }
}
