/*
 * Returns the user-visible Android release string from Build.VERSION.RELEASE.
 */
package com.zalbezo.gp.utils;

import android.os.Build;

public class DeviceInfo {
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
