/*
 * Outcome callback passing a message string on both success and failure.
 */
package com.zalbezo.gp.listener;

public interface OnBindListener {
    void onSuccess(String msg);

    void onFaile(String msg);
}
