/*
 * Bitmap helpers: loading an image from a content Uri scaled to fit a box, cropping by fractional
 * bounds, and rotating, where crop and rotate can recycle their input when they return a new
 * bitmap.
 */
package com.pellevan.hypocam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;

import java.io.InputStream;

public class ImageTools {
    /**
     * Decodes the image scaled down to fit maxWidth x maxHeight, keeping its ratio. Returns null
     * when it can't be read or decoded.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds pass only fills outWidth and outHeight and decodes no pixels.
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) return null;

            // The power of two keeps the decode cheap; the exact fit is scaled afterwards.
            options.inSampleSize = 1;
            // Doubles the sample while the halved size still covers the box, so the decode is
            // never smaller than needed: 4000x3000 into 1200x900 stops at 2, decodes about
            // 2000x1500, then scales by 0.6 to 1200x900.
            while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                    && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(context, uri, options);
            if (bitmap == null) return null;

            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            // A bitmap already inside the box is returned as it is and never enlarged.
            if (scale >= 1.0f) return bitmap;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return its input when the size doesn't change, and that
            // bitmap must not be recycled.
            if (scaled != bitmap) bitmap.recycle();
            return scaled;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
        // Each pass opens its own stream, since the bounds pass has already read the first one.
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Cuts out rect, given in fractions of the bitmap's width and height.
     */
    public static Bitmap cropImage(Bitmap bitmap, RectF rect, boolean recycle) {
        int left = Math.round(rect.left * bitmap.getWidth());
        int top = Math.round(rect.top * bitmap.getHeight());
        // Width and height are clamped to stay inside the bitmap and to be at least one pixel: a
        // 1000x800 bitmap with rect 0.1, 0.25, 0.6, 0.75 gives left 100, top 200, and 500 by 400.
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(rect.width() * bitmap.getWidth())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(rect.height() * bitmap.getHeight())));
        Bitmap result = Bitmap.createBitmap(bitmap, left, top, width, height);
        if (recycle && result != bitmap) bitmap.recycle();
        return result;
    }

    /**
     * Turns the bitmap clockwise by degrees.
     */
    public static Bitmap rotateImage(Bitmap bitmap, int degrees, boolean recycle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For 90 or 270 degrees the result's width and height are swapped.
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (recycle && result != bitmap) bitmap.recycle();
        return result;
    }
}
