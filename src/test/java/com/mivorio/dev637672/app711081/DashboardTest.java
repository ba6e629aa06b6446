/*
 * Robolectric tests of the launcher screen. They check that it is the manifest's launcher and
 * shows one tile per section that opens its screen. They check that the share item starts a text
 * chooser, and that section menu items start their screen with the source id while other ids fall
 * through. They also cover how the grid picks its column count from width, and that the grid drops
 * its adapter when it is detached. Helpers build a fully set-up Dashboard and its options menu.
 */
package com.mivorio.dev637672.app711081;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static final String PACKAGE = "com.mivorio.dev637672.app711081";

    private static Dashboard dashboard() {
        Dashboard activity = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Idling runs work posted to the main looper during setup, such as layout passes, before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RoboMenu optionsMenu(Dashboard activity) {
        RoboMenu menu = new RoboMenu(activity);
        // The options menu is filled by calling onCreateOptionsMenu on a fake menu, so items can
        // be found by id without a real action bar.
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void launcherShowsOneTilePerSectionAndATapOpensIt() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PACKAGE);
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // Resolving the launcher intent against the test manifest proves that Dashboard is the
        // entry point.
        assertEquals(PACKAGE + ".Dashboard", launcher.activityInfo.name);
        main.setClassName(PACKAGE, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Dashboard.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertTrue(recycler.getLayoutManager() instanceof ColumnGridLayoutManager);
        // One child means the section list in this build has one entry, the gallery section.
        assertEquals(1, recycler.getChildCount());
        TextView tile = (TextView) recycler.getChildAt(0);
        assertEquals("Gallery", tile.getText().toString());

        tile.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The tile's start request is recorded by Robolectric as the next started activity, with
        // the package plus the section as its class.
        assertEquals(PACKAGE + ".Gallery116147", started.getComponent().getClassName());
    }

    @Test
    public void shareStartsChooserWithShareText() {
        Dashboard activity = dashboard();
        RoboMenu menu = optionsMenu(activity);

        // A true return shows the share item was handled rather than passed on.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.share)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sectionMenuItemOpensItsScreenWithSourceIdAndUnknownItemFallsThrough() {
        Dashboard activity = dashboard();
        RoboMenu menu = optionsMenu(activity);

        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.Gallery116147)));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PACKAGE + ".Gallery116147", started.getComponent().getClassName());
        // The source_id extra carries the menu item's id into the started screen.
        assertEquals(R.id.Gallery116147, started.getIntExtra("source_id", -1));
        Gallery116147 gallery = Robolectric.buildActivity(Gallery116147.class, started).create().get();
        // The gallery reads the same id back when it is created from that intent.
        assertEquals(R.id.Gallery116147, gallery.sourceId);
        // Dashboard was started with no such extra, so it resolves to the default -1.
        assertEquals(-1, MenuActionHandler.resolveSourceId(activity));

        // A resource id that names no section, and an id that is no resource at all
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(R.id.recycler)));
        // This id takes the NotFoundException path in MenuActionHandler, which returns false.
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(0x7f7f7f7f)));
        // Neither fall-through case may have started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static int spanCountForListWidth(int width) {
        Dashboard activity = dashboard();
        RecyclerView list = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
        list.setLayoutManager(manager);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(list, new FrameLayout.LayoutParams(width, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms that layout ran at the requested width before the span count is read.
        assertEquals(width, list.getWidth());
        return manager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "sw800dp-w1200dp-h800dp-mdpi")
    public void tabletPicksColumnCountClosestToTargetWidth() {
        // Target 1200 / 3 = 400: 3 -> 666, 4 -> 500, 5 -> 400, 6 -> 333 (stops), so 5
        assertEquals(5, spanCountForListWidth(2000));
        // The class's example: the nominal count is a candidate; 3 -> 333, 4 -> 250 stops, keeps 3
        assertEquals(3, spanCountForListWidth(1000));

        // On a screen with smallest width 400dp, the nominal count of 3 is expected even for a
        // 2000px list.
        RuntimeEnvironment.setQualifiers("sw400dp-w400dp-h700dp-mdpi");
        assertEquals(3, spanCountForListWidth(2000));
    }

    @Test
    public void gridReleasesItsAdapterWhenDetached() {
        Dashboard activity = dashboard();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        assertTrue(recycler.getAdapter() != null);

        ((ViewGroup) recycler.getParent()).removeView(recycler);
        // Removing the recycler from its parent detaches it, and DetachingRecyclerView is expected
        // to clear its adapter then.
        assertNull(recycler.getAdapter());
    }
}
