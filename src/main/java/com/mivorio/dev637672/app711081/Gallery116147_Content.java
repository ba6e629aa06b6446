/*
 * Shows the gallery's bundled asset photos in a full-screen swipe pager, each with a title and
 * caption, and lets the user toggle captions, share the current photo or set it as wallpaper. The
 * pager adapter builds one viewer fragment per entry of the photo file array and keeps weak
 * references to live pages, so a caption toggle can reach pages already on screen. Setting a
 * wallpaper first checks the external-storage write permission. It then copies the asset into a
 * public pictures folder, finds or inserts its media store row and offers an attach-data chooser,
 * falling back to WallpaperManager. A receiver registered in onCreate and unregistered in
 * onDestroy shows a success toast only while a WallpaperManager write started here is pending.
 */
package com.mivorio.dev637672.app711081;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery116147_Content extends MivorioActivity implements ViewPager.OnPageChangeListener{
    /**
     * Pager adapter whose pages come from the photo file, title and caption string arrays, read by
     * the same index, so the title and caption arrays need at least as many entries as the file
     * array.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each position to the fragment last instantiated there; onOptionsItemSelected reads
         * it to push caption changes to live pages. Entries are cleared on destroy but never
         * removed, so a lookup can return a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final int getCount() {
            // The count is re-read from resources on each call and matches the array that getItem
            // and getPhotoPath index.
            return getResources().getStringArray(R.array.Gallery116147_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources packageResources = getResources();
            if(packageResources != null) {
                String photos[] = packageResources.getStringArray(
                        R.array.Gallery116147_photo_files);
                String imageTitles[] = packageResources.getStringArray(
                        R.array.Gallery116147_photo_titles);
                String imageDetails[] = packageResources.getStringArray(
                        R.array.Gallery116147_photo_captions);
                if(photos != null && imageTitles != null && imageDetails != null) {
                    // Asset path relative to the assets root; a file entry "p1.jpg" gives
                    // "Gallery116147/gallery_711081_637672_116147/p1.jpg".
                    String assetUri = "Gallery116147/gallery_711081_637672_116147/" + photos[position];
                    // The current caption state and the shared display options go to each new
                    // page, so it matches the pages already shown.
                    return PhotoViewerFragment.newInstance(assetUri, imageTitles[position], imageDetails[position], captionsVisible, fragmentConfig);
                }
            }
            // Reached only when resources or one of the arrays is null.
            return null;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the weak reference so the caption-toggle loop treats this page as gone; the
            // map entry itself stays.
            WeakReference<Fragment> fragment = fragments.get(position);
            if(fragment != null) {
                fragment.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Super returns the fragment the manager still holds for this position, or else
            // creates one through getItem; the cast relies on every page being a
            // PhotoViewerFragment.
            Object obj = super.instantiateItem(container, position);
            if(obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
                WeakReference<Fragment> ref = fragments.get(position);
                if(ref != null) {
                    // The stale reference is cleared before it is replaced by the one for the
                    // fragment now in use.
                    ref.clear();
                }
                fragments.put(position, new WeakReference<>(fragment));
            }
            return obj;
        }
    }

    /**
     * Shared by all instances; only matchesNone uses it.
     */
    static private MivorioActivity.ActivityMatcher activityMatcher = new MivorioActivity.ActivityMatcher();
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    int sourceId = -1;
    /**
     * When true, onCreate opens the pager on the page named by the "index_position" extra.
     */
    private boolean handleIndexExtra = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupMoPubAds();
        // A saved bundle wins over the default; if the key is missing, captions start visible.
        if(savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean(CAPTION_SAVEDSETTINGS_KEY, true);
        }
        else {
            captionsVisible = captionsEnabled;
        }
        // Must be built before the adapter creates any page, because getItem passes it to each
        // fragment.
        fragmentConfig = PhotoDisplayOptions.create(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws.
        registerReceiver(wallpaperReceiver, filter);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages; at a density of 2.0 this gives 32 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        // An extra of -1, or no extras at all, leaves the pager on its first page; passing false
        // jumps there without a scroll animation.
        if(handleIndexExtra == true) {
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if(extras != null) {
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        // Loads the content banner into contentAdLayout; refreshAds repeats the same call.
        AdManager.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();

    private final class WallpaperResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Toasts only when this activity started the change, so wallpaper changes made
            // elsewhere stay silent.
            if(wallpaperPending == true) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Reset so that one set produces one toast.
                wallpaperPending = false;
            }
        }
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        AdManager.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    /**
     * Required by the listener interface; scroll state changes need no handling.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Applies the caption state to page position and to position+1 without animation;
        // applyFragmentState ignores an index past the last page.
        applyFragmentState(position, captionsVisible, false);
        applyFragmentState(position+1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Resets the pager's selection state on every page change before the caption state is
        // applied again.
        pager.pageSelectionState = null;
        // Applied without animation so the newly selected page matches the current caption state
        // at once.
        applyFragmentState(position, captionsVisible, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        // Items are inflated first and then removed according to the feature flags.
        if(menu != null) {
            if(captionsEnabled == false)
                menu.removeItem(R.id.captions);
            if(canSetWallpaper == false) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        MenuItem shareItem = null;
        if(canShare == true) {
            // Added in code under R.id.share so that onOptionsItemSelected routes it to
            // createShareIntent.
            shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                // Shares the page currently shown in the pager.
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;
            case R.id.captions:
                // The current page animates its change; every other live page switches without
                // animation.
                captionsVisible = !captionsVisible;
                int currentItem = pager.getCurrentItem();
                applyFragmentState(currentItem, captionsVisible, true);
                /** update any active fragment besides the current **/
                for(int i = 0; i < adapter.getCount(); i++) {
                    Fragment fragment = null;
                    // Positions without a reference, or whose fragment has been collected, are
                    // skipped.
                    WeakReference<Fragment> ref = adapter.fragments.get(i);
                    if(ref != null) {
                        fragment = ref.get();
                    }
                    PhotoViewerFragment activeFragment = (PhotoViewerFragment)fragment;
                    if(i != currentItem && activeFragment != null)
                        activeFragment.setCaptionsVisible(captionsVisible, false);
                }
                // Breaks out to the shared return true below.
                break;
            case R.id.set_as_wallpaper:
                // Goes through the permission check, which calls setAsWallpaper once the
                // permission is held.
                requestWallpaperPermission();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Kept in a field so the dialog listener asks with the same code that
     * onRequestPermissionsResult matches in case 2.
     */
    private int permissionRequestCode;
    private void requestWallpaperPermission() {
        permissionRequestCode = 2;
        // Write access is needed because preparePhotoUri copies the photo into the public Pictures
        // directory.
        boolean needsPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
        if(needsPermission) {
            // True after an earlier denial; the explanation dialog is then shown before the system
            // prompt.
            boolean requestRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (requestRationale) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Both buttons share this listener; Cancel does nothing.
                        if (which == AlertDialog.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery116147_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                AlertDialog dialog = builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel,
                        listener).create();
                dialog.show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        }
        else {
            // Permission is already held, so the current page is set directly.
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // grantResults is empty when the request is interrupted; nothing is set in that
                // case.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Bundle key under which the caption visibility is saved and restored.
     */
    private static final String CAPTION_SAVEDSETTINGS_KEY = "CaptionState";

    /**
     * Context menu items all use item id 0, so onContextItemSelected tells them apart by these
     * group ids.
     */
    private static final int DEFAULT_WALLPAPER_GROUP_ID = 1;
    private static final int CROP_WALLPAPER_GROUP_ID = 2;
    private static final int SHARE_IMAGE_GROUP_ID = 3;

    /**
     * Evaluated once, when the activity object is constructed.
     */
    private boolean canSetWallpaper = ShareIntents.isWallpaperBlocked() == false;
    private boolean canShare = true;
    private boolean captionsEnabled = true;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(canSetWallpaper) {
            menu.add(DEFAULT_WALLPAPER_GROUP_ID, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if(canShare) {
            menu.add(SHARE_IMAGE_GROUP_ID, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentPage = pager.getCurrentItem();
        // Only a valid page index leads to any of the actions below.
        if (currentPage != -1) {
            switch (item.getGroupId()) {
                case DEFAULT_WALLPAPER_GROUP_ID:
                    if (canSetWallpaper) {
                        requestWallpaperPermission();
                    }
                    return true;
                case CROP_WALLPAPER_GROUP_ID:
                    return true;
                case SHARE_IMAGE_GROUP_ID:
                    if (canShare) {
                        Intent intent = createShareIntent(currentPage);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
            }
        }
        // Groups not handled above fall through to the superclass.
        return super.onContextItemSelected(item);
    }

    /**
     * Set just before a WallpaperManager stream write; cleared when that write fails or when the
     * receiver sees the change broadcast.
     */
    private boolean wallpaperPending = false;

    private void setAsWallpaper(int index) {
        if (canSetWallpaper) {
            // The direct WallpaperManager path is used only below Gingerbread when the helper
            // reports no chooser support; every other case uses the chooser path below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                    WallpaperHelper.isChooserSupported() == false) {
                String assetUri = getPhotoPath(index);

                if (assetUri != "") {
                    try {
                        wallpaperPending = true;
                        // The asset stream is handed straight to setStream and closed after it
                        // returns.
                        InputStream inputStream = getResources().getAssets().open(assetUri);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(inputStream);
                        inputStream.close();
                    } catch (IOException e) {
                        // Cleared on failure so that a later, unrelated wallpaper change shows no
                        // toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }

            if (canSetWallpaper) {
                String assetUri = getPhotoPath(index);
                if (assetUri != "") {
                    // Copies the asset to external storage; the returned uri holds a file path.
                    Uri uri = preparePhotoUri(index, canSetWallpaper);
                    String imagePath = uri.getPath();
                    File file = new File(imagePath);
                    String filepath = file.getAbsolutePath();
                    ContentResolver resolver = getContentResolver();
                    // Looks for a media store row whose DATA column equals the copied file's
                    // absolute path. An existing row is reused; if there is none but the file
                    // exists, a row is inserted; with neither, uri becomes null and nothing is
                    // launched.
                    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ", new String[] { filepath }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // Builds a content uri by appending the row id, so id 42 gives
                        // EXTERNAL_CONTENT_URI followed by "/42".
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filepath);
                        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        uri = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (uri != null) {
                        // ACTION_ATTACH_DATA lets the user choose an app that accepts the image,
                        // such as a wallpaper setter; the grant flags let that app open the
                        // content uri.
                        Intent editIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        editIntent.setDataAndType(uri, "image/*");
                        editIntent.putExtra("mimeType", "image/*");
                        editIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        editIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(editIntent, getString(R.string.set_as_chooser_title));
                        // Needed when the chooser is started from a context outside an activity
                        // task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(chooser);
                        }
                        catch (ActivityNotFoundException e) {
                            // If the helper offers a viewer fallback, its dialog replaces the
                            // direct WallpaperManager attempt.
                            if (WallpaperHelper.hasViewerFallback()) {
                                WallpaperHelper.showFallbackDialog(this);
                                return;
                            }
                            /** try setting the image as a wallpaper using instead the 'Wallpaper Manager' **/
                            try {
                                if(assetUri != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream inputStream = getResources().getAssets().open(assetUri);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(inputStream);
                                        inputStream.close();
                                    } catch (IOException ex) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ne) {
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri preparePhotoUri(int index, boolean forWallpaper) {
        String assetUri = getPhotoPath(index);
        String fileName = "";
        String extension = "";
        if(assetUri != "") {
            Uri uri = Uri.parse(assetUri);
            if (uri != null) {
                fileName = uri.getLastPathSegment();
                // The extension keeps its leading dot, so "p1.png" gives ".png".
                extension = fileName.substring(fileName.lastIndexOf("."));
                if (forWallpaper) {
                    String prefix = "wallpaper";
                    String suffix = ".jpg";
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = prefix;
                    } else {
                        fileName = prefix;
                        extension = suffix;
                    }
                } else {
                    String prefix = "image";
                    String suffix = ".jpg";
                    if (fileName == null || "".equals(fileName)) {
                        fileName = prefix;
                        extension = suffix;
                    }
                }
                File imageDir = null;
                // From Froyo on, the public Pictures directory comes from the platform API; older
                // builds compose the same path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Shark Wallpaper");
                else
                    imageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Shark Wallpaper");

                // The save folder is created on first use.
                if (!imageDir.exists())
                    imageDir.mkdirs();
                String savePath = imageDir.getAbsolutePath();

                if (savePath != null)
                    savePath = uniqueFileName(savePath, fileName, extension);

                Uri saveUri = null;
                File targetFile = null;
                if (savePath != null) {
                    saveUri = Uri.parse(savePath);
                    if (saveUri != null) {
                        targetFile = new File(saveUri.getPath());
                    }
                }

                /** copy the asset image to the save path **/
                if (targetFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package; a
                        // compressed asset throws an IOException, which the catch below handles.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetUri);
                        copyAsset(afd, targetFile);
                        /** let the media scanner know about the new image of the save directory **/
                        Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveUri);
                        sendBroadcast(mediaScannerIntent);
                    } catch (IOException e) {
                        // A failed copy is deleted so no partial file is offered; the user is told.
                        e.printStackTrace();
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // saveUri is returned even after a failed copy; because the catch deleted the
                // file, setAsWallpaper then finds no file and launches nothing.
                return saveUri;
            }
        }
        return null;
    }

    private static String uniqueFileName(String folder, String name, String extension) {
        File file = null;
        String testName = name + extension;
        int count = 0;
        while(true) {
            file = new File(folder, testName);
            if(file.exists() == true) {
                count++;
                testName = name + String.valueOf(count) + extension;
                continue;
            }
            break;
        }
        return "file://" + folder + File.separator + testName;
    }

    /**
     * Copy file
     */
    private static void copyAsset(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            // The copy runs through an 8 KB buffer.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            // Transfer bytes from in to out
            int read;

            // read returns -1 at end of stream; each pass writes only the bytes actually read.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so that preparePhotoUri deletes the partial file and tells the user.
            throw e;
        } finally {
            // Closing the buffered output stream flushes its last bytes to the file.
            try {
                if(in != null) {
                    in.close();
                }
                if(out != null) {
                    out.close();
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
                throw(ex);
            }
        }
    }

    /**
     * Returns a chooser wrapping an ACTION_SEND of the photo's content uri, typed image/jpeg.
     * Returns null when sharing is off or the index has no photo.
     */
    private Intent createShareIntent(int index){
        if(canShare == true) {
            Intent shareIntent = null;
            if (canShare) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String assetUri = getPhotoPath(index);
                if (assetUri != "")
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev637672.app711081.provider.FileAssetProvider/" + assetUri));
                else
                    shareIntent = null;
            }
            if (shareIntent != null)
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));

            return shareIntent;
        }
        return null;
    }

    /**
     * Returns the asset path for index, or "" when the index is out of range or the entry is
     * empty; callers treat "" as "no photo".
     */
    private String getPhotoPath(int index) {
        String assetUri = "";
        String photos[] = getResources().getStringArray(R.array.Gallery116147_photo_files);
        if (index >= 0 && index < photos.length && photos[index] != "") {
            assetUri = "Gallery116147/gallery_711081_637672_116147/" + photos[index];
        }
        return assetUri;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery116147_activity_title);
    }

    @Override
    protected final boolean matchesNone(){
        return activityMatcher.matches(this, "none");
    }

    @Override
    public final int getThemeResId() {
        int newTheme = super.getThemeResId();
        // Swaps each unpinned detail theme for its pinned variant; any other theme is returned
        // unchanged.
        if(newTheme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            newTheme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if(newTheme == R.style.DetailOverrides_UnpinnedNoImage)
            newTheme = R.style.DetailOverrides_PinnedNoImage;
        return newTheme;
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final boolean isFullScreen(){
        // The photo viewer always runs full screen.
        return true;
    }

    /**
     * Field initializers run in declaration order, and captionsEnabled is declared above, so this
     * starts as true; onCreate assigns it again.
     */
    private boolean captionsVisible = captionsEnabled;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        if(savedInstanceState != null) {
            // Reads the same key onCreate already read from this bundle, defaulting to visible.
            captionsVisible = savedInstanceState.getBoolean(CAPTION_SAVEDSETTINGS_KEY, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        if(savedInstanceState != null) {
            // Saved after the superclass so it can be restored in onCreate or
            // onRestoreInstanceState.
            savedInstanceState.putBoolean(CAPTION_SAVEDSETTINGS_KEY, captionsVisible);
        }
    }

    /**
     * Set in onCreate before the adapter is created.
     */
    private PhotoDisplayOptions fragmentConfig = null;

    /**
     * instantiateItem returns the fragment already held for index, or creates one through getItem,
     * so applying state to a neighbouring page can create that page's fragment. Indexes outside
     * zero to count minus one are ignored.
     */
    private void applyFragmentState(int index, boolean captionsVisible, boolean animate) {
        if(index >= 0 && index < adapter.getCount()) {
            PhotoViewerFragment activeFragment = (PhotoViewerFragment) adapter.instantiateItem(pager, index);
            if(activeFragment != null)
                activeFragment.setCaptionsVisible(captionsVisible, animate);
        }
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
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
}
