// Stand-in for the Facebook SDK's FacebookSdk: initialised from the running application, as the
// SDK initialises itself when the app starts.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return ActivityThread.currentApplication() != null;
    }

    public static Context getApplicationContext() {
        Context app = ActivityThread.currentApplication();
        if (app == null) {
            throw new IllegalStateException("The Facebook SDK has not been initialized");
        }
        return app;
    }
}
