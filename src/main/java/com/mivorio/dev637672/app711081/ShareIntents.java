/*
 * Builds the share chooser from string resources, and asks WallpaperManager, through the
 * application instance, whether a wallpaper may be set.
 */
package com.mivorio.dev637672.app711081;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;

public final class ShareIntents {

    private ShareIntents() {
    }

    /**
     * A chooser for sending the app's share text to another app.
     */
    public static Intent createShareIntent(Activity activity) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text));
        // The chooser wraps the text intent and titles the picker with the share_using string.
        return Intent.createChooser(sendIntent, activity.getString(R.string.share_using));
    }

    /**
     * True when the device does not allow setting a wallpaper.
     */
    public static boolean isWallpaperBlocked() {
        // Uses the application instance, so it may run only after MivorioApplication.onCreate has
        // set it.
        return !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }
}
