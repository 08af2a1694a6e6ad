/*
 * Single-method callback, notifyLoginDialogShow, taking no arguments and returning nothing.
 */
package com.zalbezo.gp.listener;

public interface OnGetBackListener {
    void notifyLoginDialogShow();
}
