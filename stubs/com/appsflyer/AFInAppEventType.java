// Stand-in for AppsFlyer's AFInAppEventType (the names used here).
package com.appsflyer;

public class AFInAppEventType {
    public static final String INITIATED_CHECKOUT = "af_initiated_checkout";
    public static final String LOGIN = "af_login";
    public static final String PURCHASE = "af_purchase";
}
