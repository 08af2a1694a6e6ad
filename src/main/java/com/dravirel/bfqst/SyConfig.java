/*
 * Holds constants that SDKDelegate reads: the channel, which is appended to payment ctext and
 * passed to the more-pay and gift calls, and a price-to-SKU table used when the engine sends no
 * product id. Prices are compared as exact strings against String.valueOf of the computed amount,
 * so "19.9" matches while "19.90" would not.
 */
package com.dravirel.bfqst;

public class SyConfig {
	public static String channel = "xm_eyou_jp";
	// price, appstore_product_id
	public static String[][] appstore_ids = new String[][]{
		
		new String[]{"19.9","com.zalbezo.ylhj.60"},
		new String[]{"49.9","com.zalbezo.ylhj.150"},
		new String[]{"149.9","com.zalbezo.ylhj.450"},
		new String[]{"299.9","com.zalbezo.ylhj.890"},
		new String[]{"499.9","com.zalbezo.ylhj.1490"},
		new String[]{"999.9","com.zalbezo.ylhj.2990"},
		new String[]{"9.9","com.zalbezo.ylhj.30"},
		new String[]{"29.9","com.zalbezo.ylhj.90"},
		new String[]{"39.9","com.zalbezo.ylhj.120"},
		new String[]{"59.9","com.zalbezo.ylhj.180"},
		new String[]{"69.9","com.zalbezo.ylhj.210"},
		new String[]{"79.9","com.zalbezo.ylhj.240"},
		new String[]{"89.9","com.zalbezo.ylhj.270"},
		new String[]{"99.9","com.zalbezo.ylhj.300"},
		new String[]{"109.9","com.zalbezo.ylhj.330"},
		new String[]{"199.9","com.zalbezo.ylhj.600"},
		new String[]{"399.9","com.zalbezo.ylhj.1190"},
		new String[]{"599.9","com.zalbezo.ylhj.1790"},
		new String[]{"699.9","com.zalbezo.ylhj.2090"},
		new String[]{"799.9","com.zalbezo.ylhj.2390"},
		new String[]{"899.9","com.zalbezo.ylhj.2690"}	
	};
}
