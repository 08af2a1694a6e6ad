package com.zalbezo.gp.utils;

import android.content.Context;

/**
 * Resolves a resource id by type and name in the app's own package (0 when there is none).
 */
public class MResource {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
