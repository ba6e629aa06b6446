/*
 * Holds the target view and the asset path as a fixed pair for ImageLoader.load; both fields are
 * final.
 */
package com.mivorio.dev637672.app711081;

import android.widget.ImageView;

/**
 * The view that waits for an asset image, and the asset's path.
 */
public final class ImageLoadRequest {

    final ImageView imageView;
    final String path;

    public ImageLoadRequest(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }
}
