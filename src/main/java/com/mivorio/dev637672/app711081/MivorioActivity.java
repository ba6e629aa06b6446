/*
 * Base activity that sets the theme and the full-screen flag before super.onCreate, then calls the
 * content hook, and last fills the title and subtitle. Subclasses change behaviour by overriding
 * the protected hooks, whose defaults here do nothing or return false or null. The nested
 * AdSettings and ActivityMatcher give small checks against a network setting and against the
 * section class names.
 */
package com.mivorio.dev637672.app711081;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * The base of the app's screens: it applies the screen's theme and full screen choice before the
 * window is made, lets the subclass set its content view, and shows its title and subtitle on the
 * action bar.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Whether a banner is shown for an ad network; "none" is the app's setting, with no network.
     */
    public static class AdSettings {

        public enum Placement {
            CONTENT
        }

        public boolean shouldShowBanner(Activity activity, String network) {
            // Any value other than the exact string none, null included, yields true.
            return !"none".equals(network);
        }
    }

    /**
     * Matches an activity against a class name relative to the package, as the section lists name
     * them.
     */
    public static class ActivityMatcher {

        public boolean matches(Activity activity, String name) {
            // Compares full class names, so a subclass, or a class with that name in another
            // package, never matches: Gallery116147 matches only the package plus .Gallery116147.
            return activity.getClass().getName().equals(activity.getPackageName() + "." + name);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and the window flags are set before super.onCreate so that they are in place
        // when the window and its decor are built.
        setTheme(getThemeResId());
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        // The content view is set before the action bar is looked up; the bar may be null for a
        // theme without one, hence the check below.
        setupContentView();

        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(getSubtitle());
        }
    }

    /**
     * The theme that the manifest gives this activity, or else the application's.
     */
    @Override
    public int getThemeResId() {
        try {
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when this component is not found in the manifest; the application's
            // theme is used instead.
            return getApplicationInfo().theme;
        }
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected void setupContentView() {
        setupLayout();
    }

    protected void setupLayout() {
    }

    protected String getActivityTitle() {
        // Defaults to the activity's label, turned into a String.
        return String.valueOf(getTitle());
    }

    protected String getSubtitle() {
        return null;
    }

    protected boolean hasDrawer() {
        return false;
    }

    public String[] getActivityClasses() {
        // Class names relative to the package; MenuActionHandler and the launcher grid read the
        // same array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected String getActivityType() {
        return null;
    }

    protected boolean shouldShowBanner() {
        return false;
    }

    protected boolean matchesNone() {
        return false;
    }

    public void refreshAds() {
        // Only delegates; a subclass that lays out ads overrides refreshAdLayout.
        refreshAdLayout();
    }

    public void refreshAdLayout() {
    }

    protected void initializeActivity() {
    }

    protected void setupMoPubAds() {
    }
}
