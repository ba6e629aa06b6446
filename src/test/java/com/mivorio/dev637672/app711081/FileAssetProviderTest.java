/*
 * Checks, through the content resolver, the provider that serves asset files under the
 * FileAssetProvider authority. A shared grid photo's URI must answer a query with its name, size
 * and MIME type and read back byte for byte, through both plain and typed opens. A missing asset
 * still gets a row with its name, but no size column, and opening it fails with a message naming
 * the URI.
 */
package com.mivorio.dev637672.app711081;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * A content URI is this prefix followed by the asset path, unchanged.
     */
    private static final String AUTHORITY = "content://com.mivorio.dev637672.app711081.provider.FileAssetProvider/";

    @Test
    public void sharedGridPhotoIsQueriedAndReadBackByteForByte() throws Exception {
        Gallery116147 activity = Robolectric.buildActivity(Gallery116147.class).setup().visible().get();
        // Position 1 is the second photo, so the shared asset is photo2.jpg.
        RecyclerView.ViewHolder holder = activity.recyclerView.findViewHolderForAdapterPosition(1);
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // Builds the cell's context menu as a long press would, without showing it.
        holder.itemView.createContextMenu(menu);
        MenuItem share = null;
        for (int i = 0; i < menu.size(); i++) {
            // Group 3 is the entry this test treats as share; the last match wins if several
            // exist.
            if (menu.getItem(i).getGroupId() == 3) share = menu.getItem(i);
        }
        // Selecting it starts a chooser whose inner send intent carries the content URI as
        // EXTRA_STREAM.
        activity.onContextItemSelected(share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        String path = "Gallery116147/gallery_711081_637672_116147/photo2.jpg";
        assertEquals(AUTHORITY + path, uri.toString());

        // The expected bytes come straight from the assets, so the comparison does not depend on
        // the provider.
        byte[] expected = readAll(activity.getAssets().open(path));
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A query with a null projection must return one row with display name, size and MIME
        // type.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("photo2.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(expected.length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
        }
        // The plain open and the typed open for any image type must both yield exactly the asset's
        // bytes.
        assertArrayEquals(expected, readAll(resolver.openAssetFileDescriptor(uri, "r").createInputStream()));
        assertArrayEquals(expected, readAll(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
    }

    @Test
    public void missingAssetHasNoSizeAndFailsNamingTheUri() throws Exception {
        Uri uri = Uri.parse(AUTHORITY + "Gallery116147/gallery_711081_637672_116147/missing.jpg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // The name comes from the URI's last segment, so a row exists even though the asset
            // does not.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // getColumnIndex returns -1 here, so the SIZE column is left out rather than filled
            // with a guess.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The failure message is the fixed text followed by the full URI.
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // Closes the stream it is given once all bytes are read.
        try (InputStream s = in) {
            return s.readAllBytes();
        }
    }
}
