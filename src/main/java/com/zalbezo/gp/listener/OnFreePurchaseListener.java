/*
 * Four outcomes: purchased and unpurchased pass json and save_str.
 */
package com.zalbezo.gp.listener;

public interface OnFreePurchaseListener {

	void purchased(String json, String save_str);

	void unpurchased(String json, String save_str);

	void error(String save_str);

	void expired();
}
