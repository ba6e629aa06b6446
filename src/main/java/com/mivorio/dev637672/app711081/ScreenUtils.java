/*
 * Reads two screen facts from the context's resources: whether the smallest width is at least
 * 600dp, and the display width in pixels.
 */
package com.mivorio.dev637672.app711081;

import android.content.Context;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * A tablet's screen is at least 600dp wide on its shortest side.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
