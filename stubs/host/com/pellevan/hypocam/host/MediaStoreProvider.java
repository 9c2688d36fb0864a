// Stand-in for Android's media store (authority "media"), which Robolectric doesn't have: one SQLite
// table of files, so the app's own selection SQL runs as written. Inserts fill in what the device's
// media store derives from the path: the bucket, the display name, the media type and the date added.
// Register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package com.pellevan.hypocam.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.Images.ImageColumns;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = SQLiteDatabase.create(null);
        mDatabase.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                + " _display_name TEXT, datetaken INTEGER, date_added INTEGER, mime_type TEXT, media_type INTEGER,"
                + " orientation INTEGER DEFAULT 0, latitude REAL, longitude REAL, bucket_id INTEGER, bucket_display_name TEXT)");
        return true;
    }

    /** The images' table holds only the rows of media type image. */
    private static boolean isImages(Uri uri) {
        return uri.getPathSegments().contains("images");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        if (isImages(uri)) builder.appendWhere(FileColumns.MEDIA_TYPE + "=" + FileColumns.MEDIA_TYPE_IMAGE);
        return builder.query(mDatabase, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        File file = new File(row.getAsString(ImageColumns.DATA));
        String mime = row.getAsString(ImageColumns.MIME_TYPE);
        if (!row.containsKey(FileColumns.MEDIA_TYPE)) {
            row.put(FileColumns.MEDIA_TYPE, isImages(uri) || (mime != null && mime.startsWith("image/"))
                    ? FileColumns.MEDIA_TYPE_IMAGE : mime != null && mime.startsWith("video/") ? FileColumns.MEDIA_TYPE_VIDEO : FileColumns.MEDIA_TYPE_NONE);
        }
        if (!row.containsKey(ImageColumns.DISPLAY_NAME)) row.put(ImageColumns.DISPLAY_NAME, file.getName());
        if (!row.containsKey(ImageColumns.DATE_ADDED)) row.put(ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        // As on the device: the bucket is the folder, its id the hash of the folder's lower-case path.
        row.put(ImageColumns.BUCKET_ID, String.valueOf(file.getParent().toLowerCase().hashCode()));
        row.put(ImageColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        long id = mDatabase.insert("files", null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDatabase.update("files", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDatabase.delete("files", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
