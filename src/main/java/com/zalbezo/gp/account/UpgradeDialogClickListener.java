/*
 * Opens the upgrade target when the upgrade button is pressed: an http or https address opens as a
 * web page, and any other text is taken as a package name and opened in the Play Store app.
 */
package com.zalbezo.gp.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.nostra13.universalimageloader.utils.L;

class UpgradeDialogClickListener implements DialogInterface.OnClickListener {
    final UpgradeCallback upgradeCallback;
    final String urlBuildid;

    UpgradeDialogClickListener(UpgradeCallback upgradeCallback, String urlBuildid) {
        this.upgradeCallback = upgradeCallback;
        this.urlBuildid = urlBuildid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (urlBuildid.startsWith("http://") || urlBuildid.startsWith("https://")) {
            Uri uri = Uri.parse(urlBuildid);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            upgradeCallback.context.startActivity(it);
        } else {

            Uri uri = Uri.parse("market://details?id=" + urlBuildid);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            // Limits the intent to the Play Store app; if it is missing, startActivity throws
            // ActivityNotFoundException and the catch opens the same listing in a browser.
            i.setPackage("com.android.vending");
            try {
                upgradeCallback.context.startActivity(i);

            } catch (Exception e) {
                L.w(e.getMessage(), e);
                Intent gotoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + urlBuildid));
                upgradeCallback.context.startActivity(gotoIntent);
            }

        }
    }
}
