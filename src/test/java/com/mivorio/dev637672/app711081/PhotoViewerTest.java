/*
 * Robolectric tests that drive the photo viewer Gallery116147_Content through open(), which
 * builds, sets up and shows it at a start page and then calls settle(). Each test reaches a page's
 * view through the activity's adapter fragments and reads titles, captions and images from it.
 * Every action that changes pages, loads images or toggles captions is followed by settle() before
 * the test asserts anything. The tests cover paging, the captions toggle on live pages and across
 * recreation, sharing, copying a photo for use as wallpaper, the permission rationale dialog, and
 * the menus shown when setting a wallpaper is not allowed.
 */
package com.mivorio.dev637672.app711081;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /**
     * Asset folder prefix, used both to read the expected bytes and to build the expected provider
     * URI.
     */
    private static final String DIR = "Gallery116147/gallery_711081_637672_116147/";
    /**
     * Granted in the wallpaper test; in the rationale test it is left ungranted, with the
     * rationale flag set.
     */
    private static final String PERM = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The "index_position" extra picks the start page; opensAtIndexAndSwipes checks that open(2)
     * leaves the pager at item 2.
     */
    private ActivityController<Gallery116147_Content> open(int index) {
        Intent intent = new Intent(app, Gallery116147_Content.class)
                .putExtra("index_position", index).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityController<Gallery116147_Content> controller =
                Robolectric.buildActivity(Gallery116147_Content.class, intent).setup().visible();
        settle();
        return controller;
    }

    /**
     * Five rounds of a 100 ms real sleep followed by running main-looper tasks due within one
     * second. The sleep lets other threads progress, and the idle then runs what they posted,
     * which is why it takes several rounds.
     */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // The interrupt is wrapped so that tests need not declare a checked exception.
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static View page(Gallery116147_Content activity, int position) {
        // This works only for pages whose fragment the adapter still holds, which is why tests
        // move the pager near a page before reading it.
        return activity.adapter.fragments.get(position).get().getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void assertCaptions(int visibility, View page) {
        assertEquals(visibility, page.findViewById(R.id.photo_title).getVisibility());
        assertEquals(visibility, page.findViewById(R.id.photo_caption).getVisibility());
    }

    /**
     * Try-with-resources closes the passed stream even if reading it fails.
     */
    private static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void opensAtIndexAndSwipes() {
        Gallery116147_Content activity = open(2).get();
        // The activity must use this theme and run with the fullscreen window flag.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getThemeResId());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(2, activity.pager.getCurrentItem());
        View page = page(activity, 2);
        assertEquals("Blue", text(page, R.id.photo_title));
        assertEquals("A plain blue picture.", text(page, R.id.photo_caption));
        // The cast succeeds only once the image has loaded into the view, which settle() in open()
        // allows for.
        Bitmap bitmap = ((GlideBitmapDrawable) ((ImageView) page.findViewById(R.id.photo)).getDrawable()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());

        // Jumping from page 2 to page 0 checks that a page outside the starting neighbourhood gets
        // built and filled.
        activity.pager.setCurrentItem(0);
        settle();
        assertEquals(0, activity.pager.getCurrentItem());
        assertEquals("Red", text(page(activity, 0), R.id.photo_title));
    }

    @Test
    public void captionsToggleOnLivePagesAndSurviveRecreation() {
        ActivityController<Gallery116147_Content> controller = open(1);
        Gallery116147_Content activity = controller.get();
        // One click hides the captions on the current page and on its built neighbour, page 2.
        shadowOf(activity).clickMenuItem(R.id.captions);
        settle();
        assertCaptions(View.GONE, page(activity, 1));
        assertCaptions(View.GONE, page(activity, 2));

        shadowOf(activity).clickMenuItem(R.id.captions);
        settle();
        assertCaptions(View.VISIBLE, page(activity, 1));
        // Alpha 1 shows that any fade has finished, not just that the view is marked visible.
        assertEquals(1f, page(activity, 1).findViewById(R.id.photo_title).getAlpha(), 0f);
        // Page 0 is the other neighbour of page 1, so it must follow the toggle too.
        assertCaptions(View.VISIBLE, page(activity, 0));

        // The third click leaves captions hidden, and recreation must keep that state.
        shadowOf(activity).clickMenuItem(R.id.captions);
        settle();
        activity = controller.recreate().get();
        settle();
        assertCaptions(View.GONE, page(activity, 1));
        // Page 2 may not be held after recreation, so the pager moves there before its captions
        // are checked.
        activity.pager.setCurrentItem(2);
        settle();
        assertCaptions(View.GONE, page(activity, 2));
    }

    @Test
    public void shareSendsCurrentPhotoUri() {
        Gallery116147_Content activity = open(2).get();
        // Opening at 2 and then moving to 1 checks that sharing uses the current page, not the
        // start index. Position 1 maps to photo2.jpg.
        activity.pager.setCurrentItem(1);
        settle();
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse("content://com.mivorio.dev637672.app711081.provider.FileAssetProvider/" + DIR + "photo2.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsWallpaperOffersCopyOfCurrentPhoto() throws Exception {
        // With the permission already granted, no rationale dialog or permission request comes
        // before the copy.
        shadowOf(app).grantPermissions(PERM);
        // Robolectric's fake MediaStore refuses rows given by _data; with no provider the
        // resolver records the insert and answers .../media/1
        ShadowContentResolver.registerProviderInternal("media", null);
        Gallery116147_Content activity = open(1).get();
        // The copy is checked with no settle(), so the click must write the file before it
        // returns.
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        byte[] photo = read(app.getAssets().open(DIR + "photo2.jpg"));
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Shark Wallpaper/wallpaper.jpg");
        assertArrayEquals(photo, Files.readAllBytes(copy.toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Row id "1" is the answer the resolver gives for the recorded insert.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), attach.getData());
    }

    @Test
    public void rationaleCancelRequestsNothing() {
        // With the permission ungranted and the rationale flag set, the click shows a dialog
        // instead of requesting the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERM, true);
        Gallery116147_Content activity = open(0).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the click handler, so both nulls below show that cancelling neither requests
        // the permission nor starts an activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forbiddenWallpaperOffersNoWallpaperItem() {
        // When the wallpaper service forbids setting a wallpaper, the wallpaper item must be left
        // out.
        shadowOf(app.getSystemService(WallpaperManager.class)).setIsSetWallpaperAllowed(false);
        Gallery116147_Content activity = open(0).get();
        Menu menu = new RoboMenu(activity);
        // The menu is built into a fresh RoboMenu so that exactly what onCreateOptionsMenu adds
        // can be inspected.
        activity.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share));
        ContextMenu context = new ContextMenuBuilder(activity);
        // A long press on the photo builds the activity's context menu
        page(activity, 0).findViewById(R.id.photo).createContextMenu(context);
        // Only the share entry remains in the context menu.
        assertEquals(1, context.size());
        assertEquals(activity.getString(R.string.photo_context_menu_share), context.getItem(0).getTitle());
    }
}
