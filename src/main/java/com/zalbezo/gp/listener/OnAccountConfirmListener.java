/*
 * Callback with no data: one method for success, one for failure.
 */
package com.zalbezo.gp.listener;

public interface OnAccountConfirmListener {
    void onSuccess();

    void onFail();
}
