/*
 * Answers which wallpaper routes exist by asking the package manager whether any activity resolves
 * an intent. It can also open the system chooser for the set-wallpaper action.
 */
package com.mivorio.dev637672.app711081;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * What the device offers for setting a wallpaper: an app that takes an image through the
 * ATTACH_DATA chooser, or another app that sets wallpapers by itself.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * Whether the ATTACH_DATA chooser has an app to offer for an image.
     */
    public static boolean isChooserSupported() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        // The image type is set so that the query matches apps whose filters accept image data.
        intent.setType("image/*");
        return hasActivity(intent);
    }

    /**
     * Whether another app on the device offers to set wallpapers.
     */
    public static boolean hasViewerFallback() {
        return hasActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Lets the user pick the app that sets the wallpaper.
     */
    public static void showFallbackDialog(Activity activity) {
        // The chooser lets the user pick among every app that handles the set-wallpaper action,
        // under the set_as_chooser_title string.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }

    /**
     * Depends on MivorioApplication having been created; an empty result means no installed app
     * handles the intent.
     */
    private static boolean hasActivity(Intent intent) {
        PackageManager packageManager = MivorioApplication.getInstance().getPackageManager();
        return !packageManager.queryIntentActivities(intent, 0).isEmpty();
    }
}
