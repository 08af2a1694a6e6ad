package com.zalbezo.gp.utils;

import android.os.Build;

public class DeviceInfo {
    public static String getOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        return osVersion;
    }
}
