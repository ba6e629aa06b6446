/*
 * Null containers are skipped, and onActivityCreated does nothing.
 */
package com.mivorio.dev637672.app711081;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not part of this app. The app is configured with no ad
 * network, so no ad is ever shown: each call that is given an ad container hides it.
 */
public final class AdManager {

    private AdManager() {
    }

    public static void showAd(Activity activity, LinearLayout adLayout) {
        hide(adLayout);
    }

    public static void onActivityCreated() {
    }

    public static void showBanner(Activity activity, LinearLayout adLayout) {
        hide(adLayout);
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout, MivorioActivity.AdSettings.Placement placement) {
        hide(adLayout);
    }

    private static void hide(LinearLayout adLayout) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
