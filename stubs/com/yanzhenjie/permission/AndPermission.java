// Stand-in for AndPermission: tells whether a denied permission will no longer be asked for, and
// opens this app's system settings page for a result.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

public class AndPermission {
    /** True if one of the permissions is denied and the system would not show a rationale for it. */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static Options with(Activity activity) {
        return new Options(activity);
    }

    public static class Options {
        private final Activity activity;

        Options(Activity activity) {
            this.activity = activity;
        }

        public Runtime runtime() {
            return new Runtime(activity);
        }
    }

    public static class Runtime {
        private final Activity activity;

        Runtime(Activity activity) {
            this.activity = activity;
        }

        public Setting setting() {
            return new Setting(activity);
        }
    }

    public static class Setting {
        private final Activity activity;

        Setting(Activity activity) {
            this.activity = activity;
        }

        public void start(int requestCode) {
            activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)), requestCode);
        }
    }
}
