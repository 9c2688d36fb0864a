package com.pellevan.hypocam;

import java.io.File;

/**
 * Splits a path into its file name without folder and extension, and its extension.
 */
public class FilenameHelper {
    private final String mName;

    public FilenameHelper(String path) {
        mName = new File(path).getName();
    }

    /**
     * "/a/photo.jpg" gives "photo".
     */
    public String filename() {
        int dot = mName.lastIndexOf('.');
        return dot < 0 ? mName : mName.substring(0, dot);
    }

    /**
     * "/a/photo.jpg" gives "jpg", and a name without a dot gives "".
     */
    public String extension() {
        int dot = mName.lastIndexOf('.');
        return dot < 0 ? "" : mName.substring(dot + 1);
    }
}
