/*
 * Checks the share overlay's actions. Saving renders each picked photo with its saved edit params
 * into the output folder at the set JPEG quality and registers the results. Sending offers the
 * first output through a content URI, and back is held while a save runs. share() reuses the album
 * test helpers to pick both photos, older first, and returns the overlay. jpeg() reads a written
 * file back through ImageIO so its size and quality can be checked. Saving and sending finish
 * later, so the tests wait on page changes or started activities rather than on idle alone.
 */
package com.pellevan.hypocam.album;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.widget.GridView;

import com.pellevan.hypocam.MainActivity;
import com.pellevan.hypocam.R;
import com.pellevan.hypocam.SettingsHelper;
import com.pellevan.hypocam.TestApp;
import com.pellevan.hypocam.edit.Params;
import com.pellevan.hypocam.host.HostTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.plugins.jpeg.JPEGQTable;
import javax.imageio.stream.ImageInputStream;

import static com.pellevan.hypocam.camera.CameraFragmentTest.registered;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareFragmentTest {
    /** The share overlay for the album's two photos, picked older (a.jpg) first. */
    private static ShareFragment share(MainActivity activity) throws IOException {
        AlbumFragmentTest.twoPhotos(activity);
        GridView grid = AlbumFragmentTest.openAlbum(activity);
        activity.findViewById(R.id.select).performClick();
        // Position 1 holds the older a.jpg, so it is picked before b.jpg and becomes the first
        // output.
        AlbumFragmentTest.tap(grid, 1);
        AlbumFragmentTest.tap(grid, 0);
        activity.findViewById(R.id.share).performClick();
        return (ShareFragment) TestApp.page(activity);
    }

    /** Width, height and the first luminance quantization value of a JPEG. */
    private static int[] jpeg(File file) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            // This is ImageIO's standard JPEG metadata format. Its dqtable nodes carry the
            // quantization tables as JPEGQTable objects, and the first luminance value follows the
            // quality setting.
            IIOMetadataNode tree = (IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_jpeg_image_1.0");
            JPEGQTable table = (JPEGQTable) ((IIOMetadataNode) tree.getElementsByTagName("dqtable").item(0)).getUserObject();
            return new int[] {reader.getWidth(0), reader.getHeight(0), table.getTable()[0]};
        }
    }

    @Test
    public void saveRendersEachPhotoWithItsParamsAtTheQuality() throws Exception {
        MainActivity activity = TestApp.start();
        Params params = new Params();
        params.straightenBaseRotation = 90;
        params.cropRect = new RectF(0, 0, 0.5f, 1);
        params.filterIndex = 1;
        params.noiseIndex = 1;
        // The params are stored by path before share() writes a.jpg, so the save finds them when
        // it renders that photo.
        AlbumHelper.saveEffect(new File(AlbumHelper.getAlbumFolder(activity), "a.jpg").getPath(), params);
        SettingsHelper.setOutputQuality(activity, 70);
        File folder = new File(SettingsHelper.getOutputFolder(activity));
        // An empty b.jpg already in the output folder makes the save choose another name for b,
        // expected as b_1.jpg. a.jpg has no clash and keeps its name.
        assertTrue(new File(folder, "b.jpg").createNewFile());

        share(activity);
        activity.findViewById(R.id.save_button).performClick();
        // The overlay leaves once every output is written, so its leaving marks the end of the
        // save.
        TestApp.waitFor(() -> !(TestApp.page(activity) instanceof ShareFragment));

        File a = new File(folder, "a.jpg"), b = new File(folder, "b_1.jpg");
        // a.jpg (40x30): its left half kept, then turned to 30x20; libjpeg's quality 70 scales 16 to 10.
        assertArrayEquals(new int[] {30, 20, 10}, jpeg(a));
        // b.jpg has no saved params, so it keeps its 30x40 size and only the quality changes.
        assertArrayEquals(new int[] {30, 40, 10}, jpeg(b));
        // Both outputs reach the media store, and in pick order.
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), registered(activity));
    }

    @Test
    public void sendOffersTheFirstOutputThroughTheFileProvider() throws Exception {
        MainActivity activity = TestApp.start();
        share(activity);
        // As on Android 7.0, the first version that refuses a file URI in an intent.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);

        // The SDK level is raised only after share() has run, so it applies just to the send path.
        activity.findViewById(R.id.other_button).performClick();
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and the photo's URI is that
        // intent's EXTRA_STREAM.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.pellevan.hypocam.provider", uri.getScheme() + "://" + uri.getAuthority());
        File first = new File(SettingsHelper.getOutputFolder(activity), "a.jpg");
        // The content URI answers OpenableColumns queries. A matching name and length show that it
        // serves a.jpg exactly as written to the output folder.
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(first.getName(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(first.length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void backIsConsumedWhileSaving() throws Exception {
        MainActivity activity = TestApp.start();
        ShareFragment overlay = share(activity);

        activity.findViewById(R.id.save).performClick();
        // While the save runs, back is consumed, so the overlay can't be closed mid-save.
        assertTrue(overlay.onBackPressed());

        TestApp.waitFor(() -> !overlay.isAdded());
        // Once the overlay has removed itself, back is no longer consumed and goes on to the
        // activity.
        assertFalse(overlay.onBackPressed());
    }
}
