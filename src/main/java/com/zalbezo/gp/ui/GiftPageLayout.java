package com.zalbezo.gp.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtil;

/**
 * One page of GiftDialog, built in code: a line of text and a button that clears the page's
 * "new" flag (the one GiftDialog's badge reads) and runs the page's action.
 */
class GiftPageLayout extends LinearLayout {

    /** textName and buttonName name the page's strings in res/values/strings.xml. */
    GiftPageLayout(final Activity activity, int titleWidth, String textName, String buttonName, final String flagKey, final Runnable action) {
        super(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView textView = new TextView(activity);
        textView.setText(string(activity, textName));
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(titleWidth > 0 ? titleWidth : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Button button = new Button(activity);
        button.setText(string(activity, buttonName));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtil.put(activity, flagKey, "0");
                action.run();
            }
        });
        addView(button);
    }

    /** Share sheet with the game's store address after the text of that string name. */
    static Intent shareIntent(Activity activity, String textName) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, string(activity, textName) + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        return Intent.createChooser(send, null);
    }

    private static String string(Activity activity, String name) {
        return activity.getString(MResource.getIdByName(activity, "string", name));
    }
}
