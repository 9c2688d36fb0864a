// Stand-in for the native image renderer "hypocam-library", which can't run on the JVM: a Robolectric
// shadow of MainActivity's native methods. It keeps the loaded bitmap, hands out copies of it, and
// renders a photo for saving with its crop and base rotation only; the tonal edits, filters and
// grain of the real renderer are not applied.
package com.pellevan.hypocam.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

import com.pellevan.hypocam.ImageTools;
import com.pellevan.hypocam.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {
    private static Bitmap sBitmap;

    /** Skips System.loadLibrary: there is no native library here. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int invokeInit() {
        return 0;
    }

    @Implementation
    protected static int invokeExit() {
        return 0;
    }

    /** Decodes the file, scaled down to fit max_width x max_height, as the app's ImageTools does; null when it can't. */
    @Implementation
    protected static Bitmap invokeLoad(String file, int max_width, int max_height) {
        return ImageTools.loadBitmap(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(file)), max_width, max_height);
    }

    /**
     * Decodes through a stream: BitmapFactory.decodeFile closes the file through Robolectric's
     * FileDescriptor interceptor, which Java 17 refuses without --add-opens java.base/java.io.
     */
    private static Bitmap decode(String file) {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    @Implementation
    protected static int invokeSetBitmap(Bitmap img) {
        sBitmap = img.copy(Bitmap.Config.ARGB_8888, true);
        return 0;
    }

    @Implementation
    protected static Bitmap invokeGetOrgBitmap() {
        return sBitmap == null ? null : sBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Implementation
    protected static Bitmap invokeGetGreyedBitmap() {
        if (sBitmap == null) return null;
        Bitmap grey = Bitmap.createBitmap(sBitmap.getWidth(), sBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grey).drawBitmap(sBitmap, 0, 0, paint);
        return grey;
    }

    /**
     * Takes SavingTask's arguments: crops the input by the fractions of the unturned photo, then
     * turns it by the base rotation, as the edit page's thumbnail does, and writes a JPEG at the
     * quality. Returns 0, or -1 when the input can't be read or the output written.
     */
    @Implementation
    protected static int invokeEffect(
            String input, String output, int quality, float left,
            float top, float right, float bottom, int baseRotation,
            float rotation, int color, float saturation, float contrast, float exposure,
            int filterIndex, float filterIntensity, Bitmap filter,
            float vignette, float fade, float highlights, float shadows, float tone, float grainIntensity,
            Bitmap grain) {
        Bitmap bitmap = decode(input);
        if (bitmap == null) return -1;
        RectF crop = new RectF(left, top, right, bottom);
        if (!crop.isEmpty()) bitmap = ImageTools.cropImage(bitmap, crop, true);
        if (baseRotation % 360 != 0) bitmap = ImageTools.rotateImage(bitmap, baseRotation, true);
        try (FileOutputStream out = new FileOutputStream(output)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
