/*
 * Process-wide singleton that holds one AcpRequester, built from the application context so the
 * singleton keeps no reference to an activity. request passes options and a listener to that
 * requester, and AcpActivity reaches the same requester through getCore.
 */
package com.zalbezo.gp.permission;

import android.content.Context;

public class PermissionManager {
    private static PermissionManager instance;
    private AcpRequester core;

    public static PermissionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager(context);
                }
            }
        }

        return instance;
    }

    private PermissionManager(Context context) {
        core = new AcpRequester(context.getApplicationContext());
    }

    public void request(AcpOptions options, AcpListener acpListener) {
        if (options == null) {
            new NullPointerException("AcpOptions is null...");
        }

        if (acpListener == null) {
            new NullPointerException("AcpListener is null...");
        }

        core.request(options, acpListener);
    }

    /**
     * Package-private, so only classes in this package, such as AcpActivity, can reach the
     * requester.
     */
    AcpRequester getCore() {
        return core;
    }
}
