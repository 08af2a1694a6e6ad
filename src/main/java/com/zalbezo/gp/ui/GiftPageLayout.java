package com.zalbezo.gp.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbezo.gp.utils.SpUtil;

/**
 * One page of GiftDialog, built in code: a line of text and a button that clears the page's
 * "new" flag (the one GiftDialog's badge reads) and runs the page's action.
 */
class GiftPageLayout extends LinearLayout {

    GiftPageLayout(final Activity activity, int titleWidth, String text, String buttonText, final String flagKey, final Runnable action) {
        super(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(titleWidth > 0 ? titleWidth : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Button button = new Button(activity);
        button.setText(buttonText);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtil.put(activity, flagKey, "0");
                action.run();
            }
        });
        addView(button);
    }

    /** Share sheet with the game's store address after the given text. */
    static Intent shareIntent(Activity activity, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        return Intent.createChooser(send, null);
    }
}
