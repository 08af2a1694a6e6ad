// Stand-in for AppsFlyer's AFInAppEventParameterName (the names used here).
package com.appsflyer;

public class AFInAppEventParameterName {
    public static final String PRICE = "af_price";
    public static final String REVENUE = "af_revenue";
}
