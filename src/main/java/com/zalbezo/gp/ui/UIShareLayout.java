package com.zalbezo.gp.ui;

import android.app.Activity;

/**
 * GiftDialog's share page: shares the game's address and clears "fbshare".
 */
public class UIShareLayout extends GiftPageLayout {
    public UIShareLayout(final Activity activity, String serverId, String roleId, String sdkUid, String cText, int titleWidth) {
        super(activity, titleWidth, "ゲームをシェアして報酬を受け取ろう！", "シェアする", "fbshare",
                () -> activity.startActivity(shareIntent(activity, "一緒に遊ぼう！")));
    }
}
