/*
 * Decodes images from the app's assets on one background thread and keeps them in a shared memory
 * cache whose size is counted in bitmap bytes. Callers get the one instance through getInstance.
 * load answers from the cache at once, or queues a decode that stores its result and posts it to
 * the main thread. There it is set on the request's view only if the view's tag still equals the
 * path.
 */
package com.mivorio.dev637672.app711081;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads asset images for the app, off the main thread, and keeps the decoded images in a memory
 * cache.
 */
public final class ImageLoader {

    private static ImageLoader instance;

    private final Context context;
    /**
     * One worker decodes one asset at a time, in request order. The cache is checked only before
     * queuing, so a path asked for twice before its first decode ends is decoded twice.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The budget is an eighth of the heap limit in bytes, capped to an int: with a 256 MB limit it
     * holds about 32 MB of bitmaps before evicting the least recently used.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            // Counting bytes rather than entries makes the budget above a byte budget.
            return value.getBitmap().getByteCount();
        }
    };

    private ImageLoader(Context context) {
        // The instance outlives any one screen, so it holds the application context and not the
        // caller's.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that threads racing on first use still share one instance; the context
     * passed on later calls is ignored.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * Returns the cached image at once, or null; in that case the asset is decoded in the
     * background and set into the request's view, but only while the view's tag still names the
     * path, so a view that was bound to another photo meanwhile keeps its own.
     */
    public BitmapDrawable load(final String assetPath, final ImageLoadRequest request) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                // A missing or undecodable asset caches nothing and leaves the view as it is, so a
                // later load tries again.
                if (drawable == null) {
                    return;
                }
                // Written from the worker thread; LruCache synchronizes its own methods, so the
                // main thread's get in load may run at the same time.
                cache.put(assetPath, drawable);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (assetPath.equals(request.imageView.getTag())) {
                            request.imageView.setImageDrawable(drawable);
                        }
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        Resources resources = context.getResources();
        try (InputStream in = resources.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap != null ? new BitmapDrawable(resources, bitmap) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
