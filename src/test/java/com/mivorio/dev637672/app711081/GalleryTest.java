/*
 * Robolectric tests of the gallery screen over its three asset photos. Thumbnails load into the
 * grid, a tap opens the content viewer at that position, and long-press entries share a photo's
 * content URI or set it as wallpaper. Wallpaper cases: permission granted, where the photo is
 * copied to a public Pictures subfolder, registered in the media store and offered through
 * ATTACH_DATA; permission denied, where nothing happens; and no chooser app, where the wallpaper
 * is set directly and a toast follows the change broadcast. setUp resets the ImageLoader singleton
 * and the media provider before building a visible activity.
 */
package com.mivorio.dev637672.app711081;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private static final String DIR = "Gallery116147/gallery_711081_637672_116147/";

    private Application app;
    private Gallery116147 activity;
    private RecyclerView recycler;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fresh loader, so thumbnails are not served from an earlier test's cache.
        ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
        // Robolectric's fake MediaStore refuses rows given by _data; with no provider the
        // resolver records inserts and answers them with .../media/1, /2, ...
        ShadowContentResolver.registerProviderInternal("media", null);
        // visible() attaches the window, so the recycler lays out and binds all three cells before
        // any test runs.
        activity = Robolectric.buildActivity(Gallery116147.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        recycler = (RecyclerView) activity.findViewById(R.id.recycler);
    }

    private ImageView thumbnail(int position) {
        // The cell at that position must be bound; findViewHolderForAdapterPosition returns null
        // for one that is not.
        return (ImageView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    /** Long-presses the cell and picks its context menu entry of the given group. */
    private void pick(int position, int groupId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        recycler.findViewHolderForAdapterPosition(position).itemView.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == groupId) {
                // Each context entry's item id is expected to be the pressed cell's adapter
                // position.
                assertEquals(position, item.getItemId());
                activity.onContextItemSelected(item);
                return;
            }
        }
        // Reached only when the cell's menu has no entry of that group.
        throw new AssertionError("no menu entry for group " + groupId);
    }

    private File wallpaperFile(String name) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Copies are expected in a fixed subfolder of the public Pictures directory.
        return new File(new File(pictures, "Shark Wallpaper"), name);
    }

    private byte[] asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(DIR + name)) {
            return in.readAllBytes();
        }
    }

    /**
     * Checks that the next started activity is a chooser with the given title, then returns the
     * intent it wraps so its action can be checked.
     */
    private Intent nextChooser(int titleRes, String action) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(titleRes), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        return inner;
    }

    private boolean thumbnailsLoaded() {
        // The grid holds three photos, positions 0 to 2.
        for (int i = 0; i < 3; i++) {
            if (thumbnail(i).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void gridShowsOneCellPerPhotoAndLoadsThumbnails() throws Exception {
        assertEquals(3, recycler.getChildCount());
        // Thumbnails decode on ImageLoader's worker thread, so the test polls up to 50 times, 100
        // ms apart, about 5 seconds in all, idling the main looper each time so the posted
        // setImageDrawable runs.
        for (int tries = 0; tries < 50 && !thumbnailsLoaded(); tries++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 3; i++) {
            assertNotNull("thumbnail " + i, thumbnail(i).getDrawable());
            // Tags hold the asset path with one-based photo numbers: position 0 is photo1.jpg.
            assertEquals(DIR + "photo" + (i + 1) + ".jpg", thumbnail(i).getTag());
        }
    }

    @Test
    public void tapOpensViewerAtThatPosition() {
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery116147_Content.class.getName(), started.getComponent().getClassName());
        // The viewer receives the tapped position in the index_position extra.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void shareSendsContentUriOfPressedPhoto() {
        // Share entry on position 2, which is photo3.jpg.
        pick(2, 3);
        Intent send = nextChooser(R.string.share_using, Intent.ACTION_SEND);
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse("content://com.mivorio.dev637672.app711081.provider.FileAssetProvider/" + DIR + "photo3.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsWallpaperWhenGrantedCopiesFileAndStartsChooser() throws Exception {
        // With the permission already granted, picking set-as skips the request and copies at
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] copies = {"wallpaper.jpg", "wallpaper1.jpg"};
        // Positions 1 and 2 pick photo2 and photo3, which are expected to be saved as
        // wallpaper.jpg and then wallpaper1.jpg.
        for (int i = 0; i < 2; i++) {
            pick(i + 1, 1);
            File copy = wallpaperFile(copies[i]);
            assertArrayEquals(asset("photo" + (i + 2) + ".jpg"), Files.readAllBytes(copy.toPath()));
            // The i-th recorded insert must carry the copy's absolute path in its DATA column.
            ContentValues row = shadowOf(app.getContentResolver()).getInsertStatements().get(i).getContentValues();
            assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.Images.Media.DATA));
            Intent attach = nextChooser(R.string.set_as_chooser_title, Intent.ACTION_ATTACH_DATA);
            // The first insert is answered with .../media/1 and the second with .../media/2, so
            // the offered URI ends in i + 1.
            assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(i + 1)), attach.getData());
            // The read grant lets the chosen app open the media URI.
            assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }

    @Test
    public void setAsWallpaperWhenDeniedDoesNothing() {
        // No permission is granted here, so picking set-as on position 0 must request it.
        pick(0, 1);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request uses code 2 and asks only for external storage writes.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Robolectric shows the permission request as a started activity.
        shadowOf(activity).getNextStartedActivity();
        // The denial is answered with the same code; afterwards no chooser may start and no copy
        // may exist.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(wallpaperFile("wallpaper.jpg").exists());
    }

    @Test
    public void setAsWallpaperWithoutChooserAppSetsItDirectlyAndToasts() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an intent that no activity resolves fails as on a
        // device, so the test sees the path taken when no chooser app exists.
        shadowOf(app).checkActivities(true);
        // A wallpaper change the app did not start shows no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        // Picking set-as on position 0 is expected to set the system wallpaper bitmap directly.
        pick(0, 1);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The toast is expected only for the change broadcast that follows the app's own wallpaper
        // set.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
