/*
 * Callback that receives the adapter position of a tapped photo.
 */
package com.mivorio.dev637672.app711081;

public interface PhotoClickListener {
    void onPhotoClick(int position);
}
