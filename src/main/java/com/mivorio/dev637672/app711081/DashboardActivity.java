package com.mivorio.dev637672.app711081;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

	private ImageView backgroundView;

	/**
	 * Stays -1 when the action bar is hidden or this class is not among the listed activities.
	 */
	int selectedIndex = -1;

	protected abstract boolean shouldHideActionBar();
	protected abstract boolean shouldShowAds();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hide the action bar if desired
		if (shouldHideActionBar()) {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
		}
		else if (this.selectedIndex == -1) {
			// Find the position of this activity among the listed activity classes
			String[] activityClasses = getActivityClassNames();
			String currentClass = getClass().getName();
			String packagePrefix = getPackageName() + ".";
			// Listed names are relative to the package, so each one is prefixed before comparing
			// with the fully qualified class name.
			for (int i = 0, length = activityClasses.length; i < length; i++) {
				if (currentClass.equals(packagePrefix + activityClasses[i])) {
					selectedIndex = i;
					break;
				}
				// Resetting on every mismatch means the index is only kept when a match breaks out
				// of the loop.
				selectedIndex = -1;
			}
		}

		if (shouldShowAds()) {
			LinearLayout adLayout = findViewById(R.id.contentAdLayout);

			// Show the provided ad (if any is configured)
			AdManager.showAd(this, adLayout);
		}

		// Runs whether or not ads are shown on this screen.
		AdManager.onActivityCreated();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (backgroundView != null) {
			backgroundView.setImageDrawable(null);
			backgroundView.setBackgroundDrawable(null);
			backgroundView = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Tell the system about the menu associated with this actionbar
		MenuInflater inflater = getMenuInflater();
		if (inflater != null) {

			// Look for a menu pre-built by the project and use that
			inflater.inflate(R.menu.dashboard_options_menu, menu);
		}

		// Share option included by default in the menu
		MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
		if (share != null) {
			share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			if (share != null) {
				share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				share.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Share is handled here first; other items go to MenuActionHandler, and to the default
		// handling only if it declines them.
		if (item.getItemId() == R.id.share) {

			// Show the standard share intent chooser
			startActivity(ShareIntents.createShareIntent(this));

			return true;
		} else {

			// Give the automatic menu handler a chance to kick in
			boolean handled = MenuActionHandler.handleItem(this, item);
			if (!handled) {

				// If we didn't find an automatic action, send it to whatever the default action is
				handled = super.onOptionsItemSelected(item);
			}

			return handled;
		}
	}
}
