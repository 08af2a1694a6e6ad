// Stand-in for the Facebook SDK's CallbackManager: hands activity results to the callbacks
// registered for their request code (nothing registers one here, so results are only logged).
package com.facebook;

import android.content.Intent;
import android.util.Log;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("FacebookSdk", "activity result " + requestCode + " not registered");
        return false;
    }
}
