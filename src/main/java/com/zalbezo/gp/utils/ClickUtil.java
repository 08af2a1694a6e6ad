package com.zalbezo.gp.utils;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Repeated-click filter: true when a click comes less than MIN_INTERVAL ms after the last one
 * (overall, or for the same view id). A click in the same millisecond (no time passed) counts as
 * a new one, so calls nested in one action are not dropped.
 */
public class ClickUtil {
    public static final int MIN_INTERVAL = 500;
    private static final int ANY_VIEW = 0;
    private static final SparseArray<Long> lastClicks = new SparseArray<>();

    public static boolean isFastClick() {
        return isFastClick(ANY_VIEW);
    }

    public static synchronized boolean isFastClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(viewId);
        if (last != null && now > last && now - last < MIN_INTERVAL) {
            return true;
        }
        lastClicks.put(viewId, now);
        return false;
    }
}
