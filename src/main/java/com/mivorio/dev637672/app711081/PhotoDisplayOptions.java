/*
 * Carries the fade time for photo titles and captions, taken from the platform's medium animation
 * time. It is Serializable so it fits into fragment arguments.
 */
package com.mivorio.dev637672.app711081;

import android.content.Context;

import java.io.Serializable;

/**
 * The photo pages' display settings.
 */
public final class PhotoDisplayOptions implements Serializable {

    /** How long title and caption take to fade in or out, in milliseconds. */
    final int captionFadeDuration;

    private PhotoDisplayOptions(int captionFadeDuration) {
        this.captionFadeDuration = captionFadeDuration;
    }

    public static PhotoDisplayOptions create(Context context) {
        // The value is read once, when the options are created.
        return new PhotoDisplayOptions(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }
}
