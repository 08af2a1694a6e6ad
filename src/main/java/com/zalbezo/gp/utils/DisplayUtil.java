/*
 * Converts density-independent pixels to screen pixels using the display density.
 */
package com.zalbezo.gp.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {
    public DisplayUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        float scale = getDensity(context);
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which is 28 px.
        return (int) (dp * scale + 0.5F);
    }

    public static float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }
}
