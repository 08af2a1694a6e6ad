/*
 * Two no-argument callbacks reporting success or failure, with no details.
 */
package com.zalbezo.gp.listener;

public interface OnIMListener {
    void onSuccess();

    void onFailed();
}
