package Device;

import Common.EngineActivity;

import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness of the game's window, on the 0-255 scale the game uses.
 */
public class SystemBright {

    /**
     * Sets only this window's brightness (no system setting is written); posted to the UI thread
     * because the game calls from its own thread.
     */
    public static void SetBright(final EngineActivity activity, final int bright) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.screenBrightness = Math.max(0, Math.min(255, bright)) / 255f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * The window's brightness once set, otherwise the system setting (255 when it can't be read).
     */
    public static int getSystemBrightness(EngineActivity activity) {
        float windowBright = activity.getWindow().getAttributes().screenBrightness;
        if (windowBright >= 0) {
            return Math.round(windowBright * 255);
        }
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }
}
