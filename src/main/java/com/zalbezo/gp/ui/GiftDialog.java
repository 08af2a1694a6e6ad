/*
 * Shows a cancelable gift dialog with three tabs, like, share and invite, each a page in a
 * ViewPager. showDialog inflates the layout, wires the tab and cancel buttons, and delays creating
 * the pages until the title bar has been laid out. updateBadges then shows or hides each tab's
 * badge from stored flags. Clicking a tab moves the pager to that page's index and swaps all three
 * tab backgrounds. Every page receives the same server, role, user and cText values.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.zalbezo.gp.adapter.LayoutPagerAdapter;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtil;

public class GiftDialog implements View.OnClickListener {
    private Dialog dialog;
    private Activity activity;
    private String serverId;
    private String sdkUid;
    private String cText;
    private String roleId;
    private ImageView likeBadge;
    private ImageView shareBadge;
    private ImageView inviteBadge;
    private LayoutPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private LinearLayout titleLayout;
    private RelativeLayout likeButton;
    private RelativeLayout shareButton;
    private RelativeLayout inviteButton;
    private Button cancelButton;

    public GiftDialog(Activity activity, String serverid, String roleid, String sdkuid, String cText) {
        this.activity = activity;
        this.serverId = serverid;
        this.roleId = roleid;
        this.sdkUid = sdkuid;
        this.cText = cText;
        LogUtil.d("GiftDialog2 serverid" + serverid + " roleid" + roleid + " sdkuid" + sdkuid + " cText" + cText);
        showDialog();
        // Must follow showDialog, because the badge views are looked up there and stay null until
        // then.
        updateBadges();
    }

    public void showDialog() {
        this.dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
        this.dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_gift"));
        // Back presses and outside taps may close this dialog.
        this.dialog.setCancelable(true);
        this.likeBadge = ((ImageView) this.dialog.findViewById(MResource.getIdByName(activity, "id", "img_new_like")));
        this.shareBadge = ((ImageView) this.dialog.findViewById(MResource.getIdByName(activity, "id", "img_new_share")));
        this.inviteBadge = ((ImageView) this.dialog.findViewById(MResource.getIdByName(activity, "id", "img_new_invite")));
        this.titleLayout = ((LinearLayout) this.dialog.findViewById(MResource.getIdByName(activity, "id", "gift_title")));
        this.viewPager = ((ViewPager) this.dialog.findViewById(MResource.getIdByName(activity, "id", "viewpager_gift")));
        this.likeButton = ((RelativeLayout) this.dialog.findViewById(MResource.getIdByName(activity, "id", "btn_like")));
        this.shareButton = ((RelativeLayout) this.dialog.findViewById(MResource.getIdByName(activity, "id", "btn_share")));
        this.inviteButton = ((RelativeLayout) this.dialog.findViewById(MResource.getIdByName(activity, "id", "btn_invite")));
        this.cancelButton = ((Button) this.dialog.findViewById(MResource.getIdByName(activity, "id", "btn_cancel")));
        // The adapter starts empty; the posted runnable below adds the pages.
        this.pagerAdapter = new LayoutPagerAdapter(activity);
        this.likeButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.inviteButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);


        // pages need the measured title width, so they are added after layout
        this.titleLayout.post(new Runnable() {
            @Override
            public void run() {
                // Pages are added in the order like, share, invite, giving indices 0, 1 and 2,
                // which onClick passes to setCurrentItem.
                pagerAdapter.addPage(new UILikeLayout(activity, serverId, roleId, sdkUid,cText, titleLayout.getWidth()));
                GiftDialog.this.pagerAdapter.addPage(new UIShareLayout(GiftDialog.this.activity, GiftDialog.this.serverId, GiftDialog.this.roleId, GiftDialog.this.sdkUid,GiftDialog.this.cText, GiftDialog.this.titleLayout.getWidth()));
                GiftDialog.this.pagerAdapter.addPage(new UIInviteLayout(GiftDialog.this.activity, GiftDialog.this.serverId, GiftDialog.this.roleId, GiftDialog.this.sdkUid,GiftDialog.this.cText, GiftDialog.this.titleLayout.getWidth()));
                // The adapter is attached only after all three pages exist, so the pager shows
                // nothing until the runnable runs after the first layout pass.
                GiftDialog.this.viewPager.setAdapter(GiftDialog.this.pagerAdapter);


            }
        });
        this.dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each branch selects one page and resets all three backgrounds, so after any tab press
        // exactly one tab shows its click drawable.
        if (v.getId() == MResource.getIdByName(this.activity, "id", "btn_like")) {
            this.viewPager.setCurrentItem(0);
            this.likeButton.setBackgroundResource(MResource.getIdByName(this.activity, "drawable", "like_gift_click"));
            this.shareButton.setBackgroundResource(MResource.getIdByName(this.activity, "drawable", "share_gift_normal"));
            this.inviteButton.setBackgroundResource(MResource.getIdByName(this.activity, "drawable", "invite_gift_normal"));
        } else if (v.getId() == MResource.getIdByName(this.activity, "id", "btn_share")) {
            this.viewPager.setCurrentItem(1);
            this.likeButton.setBackgroundResource(MResource.getIdByName(this.activity, "drawable", "like_gift_normal"));
            this.shareButton.setBackgroundResource(MResource.getIdByName(this.activity, "drawable", "share_gift_click"));
            this.inviteButton.setBackgroundResource(MResource.getIdByName(this.activity, "drawable", "invite_gift_normal"));
        } else if (v.getId() == MResource.getIdByName(this.activity, "id", "btn_invite")) {
            this.viewPager.setCurrentItem(2);
            this.likeButton.setBackgroundResource(MResource.getIdByName(this.activity, "drawable", "like_gift_normal"));
            this.shareButton.setBackgroundResource(MResource.getIdByName(this.activity, "drawable", "share_gift_normal"));
            this.inviteButton.setBackgroundResource(MResource.getIdByName(this.activity, "drawable", "invite_gift_click"));
        } else if (v.getId() == MResource.getIdByName(this.activity, "id", "btn_cancel")) {
            this.dialog.dismiss();
        }
    }


    private void updateBadges() {
        // isLiked defaults to "1", so the like badge shows unless another value was stored. The
        // share and invite badges default to hidden and show only for "1".
        if (SpUtil.get(this.activity, "isLiked", "1").equals("1")) {
            this.likeBadge.setVisibility(View.VISIBLE);
        } else {
            this.likeBadge.setVisibility(View.GONE);
        }

        if (SpUtil.get(this.activity, "fbshare", "0").equals("1")) {
            this.shareBadge.setVisibility(View.VISIBLE);
        } else {
            this.shareBadge.setVisibility(View.GONE);
        }

        if (SpUtil.get(this.activity, "fbinvite", "0").equals("1")) {
            this.inviteBadge.setVisibility(View.VISIBLE);
        } else {
            this.inviteBadge.setVisibility(View.GONE);
        }
    }
}
