/*
 * Static helpers over the album folder. newPhotoFilename and getPhotos deal with the photos
 * themselves. sideFile derives the hidden params and thumbnail paths that loadEffect, saveEffect,
 * saveJpegThumbnail and deleteImageFilename read or write. The params file is a properties file
 * with one entry per public field of Params, read and written by reflection under the field's
 * name.
 */
package com.pellevan.hypocam.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.pellevan.hypocam.edit.Params;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Owns the album: the photos in the app's own "album" folder, each with its edit params and its
 * thumbnail beside it as hidden files, ".name.params" and ".name_thumb.jpg".
 */
public class AlbumHelper {
    /**
     * Cap in pixels on the longer side of a thumbnail.
     */
    private static final int THUMBNAIL_SIZE = 512;

    public static File getAlbumFolder(Context context) {
        File folder = context.getExternalFilesDir("album");
        folder.mkdirs();
        return folder;
    }

    /**
     * A new, unused file name for a photo taken now.
     */
    public static String newPhotoFilename(Context context) {
        // Locale.US keeps the digits in ASCII whatever the device language.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(getAlbumFolder(context), name + ".jpg");
        // A taken name gets a counter: IMG_x.jpg, then IMG_x_1.jpg, IMG_x_2.jpg and so on until
        // one is free.
        for (int i = 1; file.exists(); ++i) {
            file = new File(getAlbumFolder(context), name + "_" + i + ".jpg");
        }
        return file.getAbsolutePath();
    }

    /**
     * The album's photos, newest first.
     */
    public static List<String> getPhotos(Context context) {
        File[] files = getAlbumFolder(context).listFiles();
        List<File> photos = new ArrayList<>();
        // A null listing, as when the folder can't be read, counts as empty.
        for (File file : files == null ? new File[0] : files) {
            // Hidden side files are skipped, and the extension test ignores case, so ".JPG"
            // counts.
            if (!file.getName().startsWith(".") && file.getName().toLowerCase(Locale.US).endsWith(".jpg")) photos.add(file);
        }
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int order = Long.compare(b.lastModified(), a.lastModified());
                // Equal times fall back to names in reverse order, so the same files always come
                // back in the same order.
                return order != 0 ? order : b.getName().compareTo(a.getName());
            }
        });
        List<String> paths = new ArrayList<>();
        for (File photo : photos) paths.add(photo.getAbsolutePath());
        return paths;
    }

    private static File sideFile(String filename, String suffix) {
        File photo = new File(filename);
        String name = photo.getName();
        int dot = name.lastIndexOf('.');
        // "/a/IMG_1.jpg" with ".params" gives "/a/.IMG_1.params", and with "_thumb.jpg" gives
        // "/a/.IMG_1_thumb.jpg".
        return new File(photo.getParentFile(), "." + (dot < 0 ? name : name.substring(0, dot)) + suffix);
    }

    public static String getThumbnailFilename(String filename) {
        return sideFile(filename, "_thumb.jpg").getAbsolutePath();
    }

    /**
     * Reads the photo's stored params into params. Without a stored file, params stay as they are.
     */
    public static void loadEffect(String filename, Params params) {
        File file = sideFile(filename, ".params");
        if (!file.exists()) return;
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            props.load(in);
            for (Field field : Params.class.getFields()) {
                String value = props.getProperty(field.getName());
                if (field.getType() == RectF.class) {
                    // A RectF field missing from the file is set to null, while other missing
                    // fields keep their current value.
                    field.set(params, value == null ? null : toRect(value));
                } else if (value != null) {
                    // Any field not of type int is parsed as float.
                    field.set(params, field.getType() == int.class ? (Object) Integer.valueOf(value) : (Object) Float.valueOf(value));
                }
            }
        } catch (IOException | ReflectiveOperationException | RuntimeException e) {
            // A bad value ends loading at that field, and fields set before it keep their new
            // values.
            e.printStackTrace();
        }
    }

    public static void saveEffect(String filename, Params params) {
        Properties props = new Properties();
        try (FileOutputStream out = new FileOutputStream(sideFile(filename, ".params"))) {
            for (Field field : Params.class.getFields()) {
                Object value = field.get(params);
                // Rects are written as "left,top,right,bottom", the form toRect reads back.
                if (value instanceof RectF) {
                    RectF rect = (RectF) value;
                    value = rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom;
                }
                // Null fields are left out, so loading sets a null RectF back to null.
                if (value != null) props.setProperty(field.getName(), value.toString());
            }
            props.store(out, null);
        } catch (IOException | ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    private static RectF toRect(String value) {
        float[] v = new float[4];
        String[] parts = value.split(",");
        // Fewer than four parts throws, and loadEffect catches it.
        for (int i = 0; i < 4; ++i) v[i] = Float.parseFloat(parts[i]);
        return new RectF(v[0], v[1], v[2], v[3]);
    }

    /**
     * Writes the rendered photo, scaled down, as its thumbnail and returns the thumbnail's path.
     */
    public static String saveJpegThumbnail(Context context, String filename, Bitmap bitmap) throws IOException {
        // Only ever shrinks: a 4000x3000 photo gives 512/4000 = 0.128 and a 512x384 thumbnail,
        // while a 400x300 one keeps its size.
        float scale = Math.min(1.0f, (float) THUMBNAIL_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        String path = getThumbnailFilename(filename);
        try (FileOutputStream out = new FileOutputStream(path)) {
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The caller's bitmap is kept; only a new scaled copy is recycled.
        if (thumbnail != bitmap) thumbnail.recycle();
        return path;
    }

    /**
     * Deletes the photo with its params and thumbnail.
     */
    public static void deleteImageFilename(String filename) {
        for (File file : Arrays.asList(new File(filename), sideFile(filename, ".params"), sideFile(filename, "_thumb.jpg"))) {
            // The results are ignored, so a photo without side files is still deleted.
            file.delete();
        }
    }
}
