/*
 * Wraps android.util.Log so every message carries one fixed tag and all output can be switched off
 * through isDebug.
 */
package com.zalbezo.gp.utils;

import android.util.Log;

/**
 * 打印日志工具
 */
public class LogUtil {
    public static final String LogVersion = "EYOULOG_V4.5.1.2";
    /**
     * Set to true and never changed in this class, so every level is logged.
     */
    private static boolean isDebug = true;

    public static void i(String log) {
        if (isDebug) {
            Log.i(LogVersion, log);
        }
    }

    public static void e(String log) {
        if (isDebug) {
            Log.e(LogVersion, log);
        }

    }

    public static void v(String log) {
        if (isDebug) {
            Log.v(LogVersion, log);
        }

    }

    public static void d(String log) {
        if (isDebug) {
            Log.d(LogVersion, log);
        }

    }

    public static void w(String log) {
        if (isDebug) {
            Log.w(LogVersion, log);
        }
    }
}
