/*
 * Shows the photos named in a string-array resource as square thumbnails, loaded from the app's
 * assets, in a grid or a list. Tapping a photo opens a content activity at that index. A long
 * press opens a context menu that can set the photo as wallpaper or share it. The context menu
 * stores the adapter position as the menu item id and the action as the group id, and
 * onContextItemSelected reads both back. The wallpaper action may first wait for an asynchronous
 * storage-permission request, so selectedPosition and pendingPermissionRequest carry its state
 * into onRequestPermissionsResult. A receiver registered in onCreate and unregistered in onDestroy
 * reads wallpaperPending to report a direct wallpaper set.
 */
package com.mivorio.dev637672.app711081;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery116147 extends MivorioActivity implements PhotoClickListener {

    /**
     * -1 means not yet resolved; onCreate asks MenuActionHandler for it only in that case.
     */
    int sourceId = -1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter adapter;

    /**
     * Set in onCreate to the computed square cell width; the adapter keeps its own copy, passed to
     * its constructor.
     */
    private int columnWidth = 0;
    private int layoutType = 1;     // 0=List, 1=Grid

    /**
     * Static and computed once when the class loads, so the static nested view holder can read it
     * without an activity reference.
     */
    private static boolean canSetWallpaper = !ShareIntents.isWallpaperBlocked();
    /**
     * Decides, together with canSetWallpaper, whether a long press opens a menu and whether that
     * menu has a share entry.
     */
    private static boolean canShare = true;

    /**
     * Request code passed to requestPermissions; it is set to 2 before a request so that case 2 in
     * onRequestPermissionsResult matches.
     */
    int pendingPermissionRequest;
    /**
     * Remembers the long-pressed position while the permission dialog or request is pending,
     * because the callback receives no position.
     */
    private int selectedPosition;

    @Override
    protected final boolean shouldShowBanner() {
        // The banner decision is delegated to the shared static AdSettings, under the key "none".
        return adSettings.shouldShowBanner(this, "none");
    }

    /**
     * One AdSettings instance is shared by every instance of this activity.
     */
    private static MivorioActivity.AdSettings adSettings = new MivorioActivity.AdSettings();

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery116147_activity_title);
    }

    @Override
    protected final boolean hasDrawer() {
        return false;
    }

    @Override
    protected final String getSubtitle() {
        return "Photo Index";
    }

    @Override
    protected final void setupLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with the unregisterReceiver call in onDestroy, which passes the same
        // receiver object.
        registerReceiver(wallpaperReceiver, filter);
        if (sourceId == -1) {
            sourceId = MenuActionHandler.resolveSourceId(this);
        }
        initializeActivity();
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Targets roughly three cells across the shorter screen side, so the cell size does
            // not depend on orientation.
            int width = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Round the column count up so the columns fill the whole screen width
            spanCount = display.getWidth() / width;
            // Example: a 1000-pixel-wide display gives width 333, so 1000/333 is 3, but 3 is less
            // than 3.003, so spanCount becomes 4.
            if (spanCount < display.getWidth() / (double) width) spanCount++;
            // Recomputes the cell width from the rounded-up count so that the cells fit the width
            // exactly, e.g. 1000/4 = 250.
            width = display.getWidth() / spanCount;

            columnWidth = width;
            // The item count comes from a fixed resource array, so item changes never resize the
            // RecyclerView.
            recyclerView.setHasFixedSize(true);
            // Only 0 and 1 are recognised; any other value falls back to a vertical list, the same
            // as 0.
            switch(layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity is its own PhotoClickListener, so taps come back to onPhotoClick.
            adapter = new PhotoAdapter(this, width, this);
            if (layoutType == 1) {
                // The spacing decoration is only added in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // refreshAdLayout repeats this step to show the banner in the same container again.
        AdManager.showBanner(this, adLayout);
    }

    /**
     * Declared below onCreate, but field initialisers run at construction, before onCreate uses
     * it.
     */
    private int spanCount = 0;


    /**
     * A single instance per activity, so the object unregistered in onDestroy is the one that was
     * registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An unregisterReceiver call without a matching registration throws
        // IllegalArgumentException, so this relies on onCreate having registered it.
        unregisterReceiver(wallpaperReceiver);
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void refreshAdLayout() {
        super.refreshAdLayout();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Looks the ad container up again and re-shows the banner after the base class refreshes.
        AdManager.showBanner(this, adLayout);
    }

    /**
     * Static, so it holds no implicit reference to the activity; the context, the cell width and
     * the click listener come in through the constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        // Image loading and resources
        private ImageLoader imageLoader = null;
        /**
         * Thumbnail file names, indexed by adapter position. getPhotoPath reads a different array
         * for the same positions, so both arrays must list the photos in the same order.
         */
        String[] photoFiles;
        int photoArrayRes = R.array.Gallery116147_photo_index_files;
        private final LayoutInflater inflater;
        private PhotoClickListener listener;
        Resources resources;
        private int columnWidth;

        public PhotoAdapter(Context context, int width, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayRes);
            columnWidth = width;
            listener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // One item per entry of the thumbnail array.
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed so the entry gets proper layout params, but it is not attached,
            // because RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry,  parent, false);
            return new PhotoViewHolder(view, columnWidth, listener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // Asset-relative path; it uses the same folder prefix as getPhotoPath.
                String imageSrc = "Gallery116147/gallery_711081_637672_116147/" + photoFiles[position];
                ImageLoadRequest request = new ImageLoadRequest(holder.thumbnail, imageSrc);
                // The tag marks which path this recycled view is waiting for. The request object
                // is handed to the loader together with the view.
                holder.thumbnail.setTag(imageSrc);
                BitmapDrawable drawable = imageLoader.load(imageSrc, request);
                // A non-null result means the image was ready at once, so it is shown directly and
                // the pending tag is cleared; on null the view is left to the request.
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Forwards taps to the listener and builds the long-press menu, using its current adapter
         * position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int width, PhotoClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // The context-menu listener is attached only when at least one action is enabled,
                // so a long press never shows an empty menu.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes each thumbnail a square of the computed cell width. The LinearLayout
                    // params type assumes the thumbnail's parent in the entry layout is a
                    // LinearLayout.
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, width);
                    thumbnail.setLayoutParams(p);
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null)  {
                    // Can be RecyclerView.NO_POSITION (-1) if the holder is no longer bound; it is
                    // passed on unchanged.
                    int pos = getAdapterPosition();
                    clickListener.onPhotoClick(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Example: a long press on item 5 adds a wallpaper entry with group 1 and id 5,
                // and a share entry with group 3 and id 5.
                int pos = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, pos, 0, R.string.photo_context_menu_share);
                }
            }
        }


    }

    @Override
    public final void onPhotoClick(int position) {
            try {
                // The target activity is looked up by name at run time; if the class is absent,
                // the tap does nothing.
                Class launchClass = Class.forName("com.mivorio.dev637672.app711081.Gallery116147_Content");
                // Intent used to launch activity
                Intent intent = new Intent(this, launchClass);
                // CLEAR_TOP brings an existing instance of the target activity forward instead of
                // stacking a new one above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The content activity reads the photo index from this extra.
                intent.putExtra("index_position", position);
                IntentLauncher.launch(this, intent);
            } catch (ClassNotFoundException cnf) {
                // Fail silently
                return;
            }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position stored in onCreateContextMenu; -1 means the
        // holder had no position, and the item is left to the superclass.
        int position = item.getItemId();
        if (position != -1) {
            int groupId = item.getGroupId();

            // The group id selects the action. The view holder only adds groups 1 and 3, and group
            // 2 is consumed without doing anything.
            switch (groupId) {

                case 1:     // Set as Wallpaper
                    if (canSetWallpaper) {
                        // Both the rationale dialog and the direct request read this field as the
                        // request code.
                        pendingPermissionRequest = 2;
                        selectedPosition = position;
                        // Handle permission requests. WRITE_EXTERNAL_STORAGE is needed to write the photo to the file system before setting it as wallpaper.
                        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String message = getString(R.string.file_save_permission_request);
                                // One listener serves both buttons; only the positive button
                                // requests the permission, and cancel just closes the dialog.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery116147.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingPermissionRequest);
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        pendingPermissionRequest);
                            }
                        } else {
                            // The permission is already held, so the wallpaper is set without
                            // waiting for a callback.
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    break;

                case 2:     // Save File
                    return true;

                case 3:     // Share
                    if (canShare) {
                        // A null intent, from an empty photo path, means nothing is launched, but
                        // the item still counts as handled.
                        Intent shareIntent = canShare ? buildSendPhotoIntent(position) : null;
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    return true;

                default:
                    return super.onContextItemSelected(item);
            }
            // Reached after the wallpaper case, whether or not anything was started.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    private Intent buildSendPhotoIntent(int position) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The MIME type is fixed to JPEG, whatever the asset's extension.
        sendIntent.setType("image/jpeg");
        String path = getPhotoPath(position);
        // An empty path means the resource entry is blank, so there is nothing to share.
        if (path != "") {
            // Photos are served from the assets through the app's content provider
            sendIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.parse("content://com.mivorio.dev637672.app711081.provider.FileAssetProvider/" + path));
            // Wrapping the intent in a chooser lets the user pick the target app.
            return Intent.createChooser(sendIntent, getString(R.string.share_using));
        }
        return null;
    }

    private int lastIndex = -1;
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared when the call fails or
     * once the receiver has shown its toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Reacts to ACTION_WALLPAPER_CHANGED. It shows a toast only when this activity set the
     * wallpaper directly, so changes made through the chooser or by other apps pass silently.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Success?
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 2, the wallpaper request, is handled here; other codes go to the
        // superclass.
        switch (requestCode) {
            case 2:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Uses the position stored when the menu item was picked.
                    setAsWallpaper(selectedPosition);

                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private String getPhotoPath(int position) {
        // Full-size photo names, kept apart from the thumbnail array the adapter reads.
        String[] photos = getResources().getStringArray(R.array.Gallery116147_photo_files);
        // A blank entry yields "", and callers test for that; otherwise the name is prefixed with
        // the asset folder. A position beyond the array throws ArrayIndexOutOfBoundsException.
        return (photos[position] != "") ? "Gallery116147/gallery_711081_637672_116147/" + photos[position] : "";
    }


    /**
     * Hands the photo to a wallpaper-capable app through an ATTACH_DATA chooser, using a
     * MediaStore content URI for a copy made on external storage. If no app can take it, it shows
     * a helper dialog or streams the asset straight into WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (canSetWallpaper) {
            // On API 9 and above the photo is offered through an ATTACH_DATA chooser, as it is
            // when the helper finds a chooser app. Otherwise the asset is streamed straight
            // to WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
                if (canSetWallpaper) {
                    String path = getPhotoPath(position);
                    if (path != "") {
                        // Copy the photo to external storage so the chosen app can read it
                        Uri photoUri = preparePhotoUri(position, canSetWallpaper);

                        File photoFile = new File(photoUri.getPath());
                        String file = photoFile.getAbsolutePath();
                        // Looks for an existing MediaStore row for this exact file, so that
                        // repeated use does not add duplicate entries.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA
                                        + "=? ", new String[]{file}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // Example: a matching row with _ID 42 gives the URI
                            // EXTERNAL_CONTENT_URI/42.
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            photoUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (photoFile.exists()) {
                            // No row exists yet, so a row is inserted with just the file path, and
                            // insert returns its new content URI.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, file);

                            photoUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            // The copy is missing, for example after a failed copy deleted it, so
                            // no chooser is shown.
                            photoUri = null;
                        }
                        if (cursor != null) {
                            // The cursor is closed on every path, after its id has been read.
                            cursor.close();
                        }
                        if (photoUri != null) {
                            Intent intent = new Intent(
                                    Intent.ACTION_ATTACH_DATA);
                            // The type is set both on the data and in the "mimeType" extra.
                            intent.setDataAndType(photoUri, "image/*");

                            intent.putExtra("mimeType", "image/*");

                            // The grant flags let the chosen app open the content URI without its
                            // own storage permission.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException anf) {
                                // Thrown when no activity can take the chooser; the helper's
                                // dialog is preferred when it reports one.
                                if (WallpaperHelper.hasViewerFallback()) {
                                    WallpaperHelper.showFallbackDialog(this);
                                }
                                else {
                                    // Fall back to setting the wallpaper stream directly
                                    try {
                                        if (path != "") {
                                            // Raised before setStream so that the
                                            // ACTION_WALLPAPER_CHANGED broadcast that follows
                                            // produces the success toast.
                                            wallpaperPending = true;
                                            InputStream ins = getResources().getAssets().open(path);
                                            WallpaperManager.getInstance(this).setStream(ins);
                                            ins.close();
                                        }
                                    } catch (IOException ioe) {
                                        // The wallpaper was not set, so the flag is cleared and no
                                        // success toast can follow.
                                        wallpaperPending = false;
                                        Toast
                                                .makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                .show();
                                    } catch (NullPointerException npe) {

                                    }
                                }

                            }
                        }

                    }
                }
            } else {
                // Fallback for pre-2.3: set the wallpaper stream directly
                try {
                    // The same direct stream path, used when neither the API level nor the helper
                    // allows the chooser.
                    String path = getPhotoPath(position);
                    if (path != "") {
                        wallpaperPending = true;
                        InputStream ins = getResources().getAssets().open(path);
                        WallpaperManager.getInstance(this).setStream(ins);
                        ins.close();
                    }
                } catch (IOException ioe) {
                    wallpaperPending = false;
                    Toast
                            .makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                            .show();
                }
            }
       }
    }

    private Uri preparePhotoUri(int position, boolean asWallpaper) {
        String path = getPhotoPath(position);
        File destFile = null;
        // Wallpaper: To external storage, /Shark Wallpaper/ subfolder of default Pictures

        if (path != "") {
            // Need to repackage existing asset to external storage
            Uri uriForm = Uri.parse(path);
            if (uriForm != null) {

                String fName = uriForm.getLastPathSegment();
                // Takes everything from the last dot onwards, e.g. "beach.jpg" gives ".jpg"; a
                // name without a dot makes substring(-1) throw.
                String extension = fName.substring(fName.lastIndexOf("."));
                String shortName;
                // Wallpaper copies are named "wallpaper" plus the extension, so repeated sets give
                // wallpaper.jpg, wallpaper1.jpg and so on.
                if (asWallpaper) {
                    if (fName != null && !"".equals(fName)) {
                        extension = fName.substring(fName.lastIndexOf("."));
                        shortName = "wallpaper";
                    }
                    else {
                        shortName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else {
                    shortName = fName;
                    if (shortName == null || "".equals(shortName)) {
                        shortName = "image";
                        extension = ".jpg";
                    }
                }
                File base = null;
                // From FROYO on, the public Pictures directory comes from the API; older builds
                // build the same path under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    base = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Shark Wallpaper");
                }
                else {
                    base = new File(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + "Pictures" + File.separator + "Shark Wallpaper");
                }
                if (!base.exists()) {
                    // Creates any missing parent folders before a file name is chosen inside them.
                    base.mkdirs();
                }
                String dir = base.getAbsolutePath();
                if (dir != null) {
                    dir = uniqueFileName(dir, shortName, extension);
                }
                Uri destUri = (dir != null) ? Uri.parse(dir) : null;

                if (destUri != null) {
                    destFile = new File(destUri.getPath());
                }

                if (destFile != null) {
                    try {
                        // Copy asset to file system
                        AssetFileDescriptor fd = this.getResources().getAssets().openFd(path);
                        copyAsset(fd, destFile);
                        // Inform media scanner of new file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                    } catch (IOException ioe) {
                        // A failed copy is logged and its partial file deleted, so setAsWallpaper
                        // finds no file and launches nothing; the user is told it failed.
                        ioe.printStackTrace();
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // The URI is returned even when the copy failed; the caller then finds no file at
                // that path.
                return destUri;
            }
            return null;
        }
        return null;
    }

    private static String uniqueFileName(String dir, String shortName, String extension) {
        String fileName = shortName + extension;
        File file = new File(dir, fileName);
        int index = 0;
        while(file.exists()) {
            fileName = shortName + String.valueOf(++index) + extension;
            file = new File(dir, fileName);
        }
        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Streams the asset into the file through an 8 KB buffer and rethrows any IOException after
     * logging it, so that the caller can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor fd, File f) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(fd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(f));
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 only at the end of the asset, and each chunk writes only the len
            // bytes actually read.
            while( (len = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, len);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // Rethrown so that preparePhotoUri deletes the partial file and shows the failure
            // toast.
            throw ioe;
        } finally {
            // The input is closed before the output; closing the buffered output also flushes its
            // last bytes to the file.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ioe2) {
                ioe2.printStackTrace();
                // A failure while closing is also passed up as an IOException, so the caller
                // treats it as a failed copy.
                throw ioe2;
            }
        }
    }
}
