/*
 * Callback with one onSuccess method that receives a string.
 */
package com.zalbezo.gp.listener;

public interface OnStringSuccessListener {

	public void onSuccess(String msg);
}
