/*
 * Tells whether the current resource configuration is in landscape orientation.
 */
package com.zalbezo.gp.utils;

import android.content.Context;
import android.content.res.Configuration;

public class OrientationUtil {
    public static boolean isLandscape(Context context){
        boolean ifLandscape = false;
        Configuration configuration = context.getResources().getConfiguration();
        int ori = configuration.orientation;
        // Only ORIENTATION_LANDSCAPE gives true; portrait, square and undefined orientations all
        // leave the default false.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            ifLandscape = true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            ifLandscape = false;
        }
        return ifLandscape;
    }
}
