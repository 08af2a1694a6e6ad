package com.zalbezo.gp.ui;

import android.app.Activity;

/**
 * GiftDialog's invite page: sends friends an invitation with the game's address and clears
 * "fbinvite".
 */
public class UIInviteLayout extends GiftPageLayout {
    public UIInviteLayout(final Activity activity, String serverId, String roleId, String sdkUid, String cText, int titleWidth) {
        super(activity, titleWidth, "友達を招待して報酬を受け取ろう！", "招待する", "fbinvite",
                () -> activity.startActivity(shareIntent(activity, "このゲームに招待します！")));
    }
}
