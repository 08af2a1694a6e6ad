/*
 * onSuccess passes a message string; onFaile passes nothing.
 */
package com.zalbezo.gp.listener;

public interface OnResultListener {
    public void onSuccess(String msg);
    public void onFaile();
}
