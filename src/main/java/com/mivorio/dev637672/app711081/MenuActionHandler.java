/*
 * Turns a menu selection into the launch of a section screen, and lets that screen read back which
 * menu item started it.
 */
package com.mivorio.dev637672.app711081;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Opens the app's sections from the menu: an item whose id is named after a listed section's
 * activity class opens that section.
 */
public final class MenuActionHandler {

    private static final String EXTRA_SOURCE_ID = "source_id";

    private MenuActionHandler() {
    }

    public static boolean handleItem(Activity activity, MenuItem item) {
        String name;
        try {
            // An id that is no resource throws here, and the item is reported as unhandled instead
            // of failing.
            name = activity.getResources().getResourceEntryName(item.getItemId());
        } catch (Resources.NotFoundException e) {
            return false;
        }
        // Only entry names found in the section list launch anything; any other resource id
        // returns false, so the caller can handle it.
        if (!Arrays.asList(activity.getResources().getStringArray(R.array.activity_000_classes)).contains(name)) {
            return false;
        }
        Intent intent = new Intent();
        // An item whose entry name is Gallery116147 opens the class named by the package plus
        // .Gallery116147.
        intent.setClassName(activity, activity.getPackageName() + "." + name);
        intent.putExtra(EXTRA_SOURCE_ID, item.getItemId());
        IntentLauncher.launch(activity, intent);
        return true;
    }

    /**
     * The id of the menu item that opened this activity, or -1.
     */
    public static int resolveSourceId(Activity activity) {
        return activity.getIntent().getIntExtra(EXTRA_SOURCE_ID, -1);
    }
}
