/*
 * Overrides the two DashboardActivity hooks so the action bar stays shown and ads are shown.
 */
package com.mivorio.dev637672.app711081;

/**
 * The launcher screen.
 */
public class Dashboard extends DashboardActivity {

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAds() {
        return true;
    }
}
