/*
 * Builds the share page on GiftPageLayout with its text and button names and the "fbshare" key.
 * Its button starts whatever activity shareIntent builds from the gift_share_message string.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;

/**
 * GiftDialog's share page: shares the game's address and clears "fbshare".
 */
public class UIShareLayout extends GiftPageLayout {
    public UIShareLayout(final Activity activity, String serverId, String roleId, String sdkUid, String cText, int titleWidth) {
        super(activity, titleWidth, "gift_share_text", "gift_share_button", "fbshare",
                new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(shareIntent(activity, "gift_share_message"));
                    }
                });
    }
}
