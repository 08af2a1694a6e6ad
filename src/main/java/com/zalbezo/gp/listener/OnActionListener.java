/*
 * Callback with one method that takes no arguments and returns nothing.
 */
package com.zalbezo.gp.listener;

public interface OnActionListener {
    public void onAction();
}
