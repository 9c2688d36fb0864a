package com.pellevan.imagepicker;

import android.net.Uri;

/**
 * One picture of the grid. Two Images of one Uri are equal.
 */
public class Image {
    public final Uri mUri;
    public final int mOrientation;
    public final boolean mIsVideo;

    public Image(Uri uri, int orientation, boolean isVideo) {
        mUri = uri;
        mOrientation = orientation;
        mIsVideo = isVideo;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Image && mUri.equals(((Image) other).mUri);
    }

    @Override
    public int hashCode() {
        return mUri.hashCode();
    }
}
