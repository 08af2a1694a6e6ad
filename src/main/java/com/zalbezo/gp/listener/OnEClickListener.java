/*
 * Callback with a single no-argument onSuccess and no failure method.
 */
package com.zalbezo.gp.listener;

public interface OnEClickListener {

	public void onSuccess();
}
