/*
 * Builds the whole view tree once in the constructor and keeps the views, so each setter only
 * changes text, listener or visibility and returns this for chaining. The title and both buttons
 * start hidden and appear once set; nothing hides them again. Buttons are added negative first and
 * right-aligned, so the positive one sits at the right end.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbezo.gp.utils.DisplayUtil;

/**
 * Small prompt built in code: optional title, message and up to two buttons. Button listeners
 * don't dismiss by themselves; setters may run again on a dialog already built.
 */
public class ConfirmDialog {
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    public ConfirmDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // One padding value serves all four sides, and the message gets half of it above and
        // below: a pad of 48 px gives 24 px.
        int pad = DisplayUtil.dpToPx(activity, 16);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(activity);
        // setTextSize(float) takes sp, so the title scales with the user's font size.
        titleView.setTextSize(18);
        titleView.setVisibility(View.GONE);
        messageView = new TextView(activity);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        negativeButton = addButton(activity, buttons);
        positiveButton = addButton(activity, buttons);
        root.addView(titleView);
        root.addView(messageView);
        root.addView(buttons);
        dialog.setContentView(root);
    }

    /**
     * Each button stays hidden until setPositiveButton or setNegativeButton gives it text and a
     * listener.
     */
    private static Button addButton(Activity activity, LinearLayout parent) {
        Button button = new Button(activity);
        button.setVisibility(View.GONE);
        parent.addView(button);
        return button;
    }

    public ConfirmDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * Passed to the Dialog: false stops the back key from closing it.
     */
    public ConfirmDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(positiveButton, text, listener);
    }

    public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(negativeButton, text, listener);
    }

    /**
     * A second call on the same button replaces its text and listener.
     */
    private ConfirmDialog setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        return this;
    }

    // Dialog.show() on a showing dialog only brings it to the front.
    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
