/*
 * Pairs a Uri with a file path; the one-argument constructor takes the path from the Uri's path
 * component.
 */
package com.pellevan.hypocam;

import android.net.Uri;

public class MyUri {
    private Uri mUri;
    private String mFilePath;

    MyUri(Uri uri, String filepath) {
        mUri = uri;
        mFilePath = filepath;
    }

    MyUri(Uri uri) {
        mUri = uri;
        mFilePath = uri.getPath();
    }

    String filePath() {
        return mFilePath;
    }

    Uri uri() {
        return mUri;
    }

}
