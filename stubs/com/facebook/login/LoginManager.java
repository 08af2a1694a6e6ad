// Stand-in for the Facebook SDK's LoginManager: no Facebook login is ever made here, so logging
// out only says so.
package com.facebook.login;

import android.util.Log;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        Log.d("FacebookSdk", "logOut");
    }
}
