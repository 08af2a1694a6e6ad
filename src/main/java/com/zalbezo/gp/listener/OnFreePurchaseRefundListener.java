/*
 * Callback: onSuccess passes save_str, onFail passes an error message.
 */
package com.zalbezo.gp.listener;

public interface OnFreePurchaseRefundListener {

	public void onSuccess(String save_str);

	public void onFail(String errMsg);
}
