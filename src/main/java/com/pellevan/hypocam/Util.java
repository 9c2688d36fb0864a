/*
 * Adds a saved JPEG to the media store's external images so gallery apps can list it, and returns
 * the Uri of the new row.
 */
package com.pellevan.hypocam;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class Util {
    /**
     * Registers a JPEG with the media store. A null title takes the file name without extension,
     * and a dateTaken of 0 means now.
     */
    public static Uri addFile(ContentResolver resolver, String title, long dateTaken, Location location, String path) {
        if (title == null) title = new FilenameHelper(path).filename();
        if (dateTaken == 0) dateTaken = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        // DATE_TAKEN is stored in milliseconds and DATE_ADDED in seconds, so 5000 ms becomes 5.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateTaken / 1000);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        // Without a location, the latitude and longitude columns are left unset.
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
