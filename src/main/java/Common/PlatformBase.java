/*
 * Every method is a no-op default, so a subclass overrides only the commands and lifecycle events
 * it handles. Queries it leaves alone answer 0, false or an empty string.
 */
package Common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Base of a platform delegate: EngineActivity hands it the engine's commands and its lifecycle.
 */
public class PlatformBase {
    /**
     * Set only by Init, so it is null until Init has been called.
     */
    protected Activity mActivity;

    public void Init(EngineActivity engineActivity) {
        mActivity = engineActivity;
    }

    /**
     * A command with no reply; the default drops it.
     */
    public void callMethodCallback(String method_name, String method_param) {
    }

    public int CallIntFunc(String method_name, String method_param) {
        return 0;
    }

    public Boolean CallBoolFunc(String method_name, String method_param) {
        return false;
    }

    public String CallStringFunc(String method_name, String method_param) {
        return "";
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
