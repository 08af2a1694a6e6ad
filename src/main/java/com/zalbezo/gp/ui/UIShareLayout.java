package com.zalbezo.gp.ui;

import android.app.Activity;

import com.zalbezo.gp.utils.MResource;

/**
 * GiftDialog's share page: shares the game's address and clears "fbshare".
 */
public class UIShareLayout extends GiftPageLayout {
    public UIShareLayout(final Activity activity, String serverId, String roleId, String sdkUid, String cText, int titleWidth) {
        super(activity, titleWidth,
                activity.getString(MResource.getIdByName(activity, "string", "gift_share_text")),
                activity.getString(MResource.getIdByName(activity, "string", "gift_share_button")), "fbshare",
                new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(shareIntent(activity, activity.getString(MResource.getIdByName(activity, "string", "gift_share_message"))));
                    }
                });
    }
}
