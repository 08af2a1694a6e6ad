/*
 * Callback with two methods, onConfirm and onCancel; neither passes data.
 */
package com.zalbezo.gp.listener;

public interface OnConfirmCancelListener {
    public void onConfirm();
    public void onCancel();

}
