package com.zalbezo.gp.ui;

import android.app.Activity;

/**
 * GiftDialog's invite page: sends friends an invitation with the game's address and clears
 * "fbinvite".
 */
public class UIInviteLayout extends GiftPageLayout {
    public UIInviteLayout(final Activity activity, String serverId, String roleId, String sdkUid, String cText, int titleWidth) {
        super(activity, titleWidth, "gift_invite_text", "gift_invite_button", "fbinvite",
                new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(shareIntent(activity, "gift_invite_message"));
                    }
                });
    }
}
