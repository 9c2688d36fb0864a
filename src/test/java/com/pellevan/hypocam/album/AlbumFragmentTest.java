/*
 * Drives the album page through the running activity. Helpers put two photos of known size and age
 * into the album, open the grid from the camera page and tap its cells. The tests check the grid's
 * order and pictures, that a tap opens the editor, and that selecting and sharing puts the share
 * overlay over the album. Each helper idles the main looper after its click, so the assertions
 * that follow see the finished page. The share overlay tests reuse these static helpers.
 */
package com.pellevan.hypocam.album;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.pellevan.hypocam.MainActivity;
import com.pellevan.hypocam.R;
import com.pellevan.hypocam.TestApp;
import com.pellevan.hypocam.camera.CameraFragment;
import com.pellevan.hypocam.edit.EditFragment;
import com.pellevan.hypocam.host.HostTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(HostTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumFragmentTest {
    /** a.jpg (40x30) and, a minute newer, b.jpg (30x40) in the album. */
    static String[] twoPhotos(MainActivity activity) throws IOException {
        String a = TestApp.photo(activity, "a.jpg", 40, 30);
        String b = TestApp.photo(activity, "b.jpg", 30, 40);
        long now = System.currentTimeMillis();
        // The album is ordered by modification time, so b.jpg is set a minute later than a.jpg.
        // This makes b.jpg the newest however fast the two files were written.
        new File(a).setLastModified(now - 60000);
        new File(b).setLastModified(now);
        return new String[] {a, b};
    }

    /** Opens the album from the camera page. */
    static GridView openAlbum(MainActivity activity) {
        activity.findViewById(R.id.library).performClick();
        TestApp.idle();
        // The grid belongs to the album page, so it is looked up only after idle() has let that
        // page come in.
        return activity.findViewById(R.id.grid);
    }

    static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        TestApp.idle();
    }

    /** The centre pixel of a grid cell once Picasso has filled it in: the photo's, or its thumbnail's. */
    private static int shown(GridView grid, int position) throws InterruptedException {
        ImageView image = grid.getChildAt(position).findViewById(R.id.thumbnail_image);
        // The cell's drawable counts as loaded only once it is a bitmap 256 wide. Until then it
        // may still hold an earlier drawable, and reading its pixel would test the wrong picture.
        TestApp.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 256);
        // 128,128 is the centre of the 256-wide bitmap that the wait above insists on.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(128, 128);
    }

    @Test
    public void listsNewestFirstWithThumbnailsAndATapOpensTheEditor() throws Exception {
        MainActivity activity = TestApp.start();
        String[] photos = twoPhotos(activity);
        Bitmap white = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        // Only a.jpg gets a thumbnail, a plain white one, so the two cells can be told apart by
        // colour.
        AlbumHelper.saveJpegThumbnail(activity, photos[0], white);
        GridView grid = openAlbum(activity);

        assertEquals(2, grid.getCount());
        assertEquals(photos[1], grid.getItemAtPosition(0));
        assertEquals(photos[0], grid.getItemAtPosition(1));
        // b.jpg is newest and so comes first; with no thumbnail its cell shows the photo itself.
        // a.jpg's cell shows the white thumbnail, red 0xFF. Both checks allow 8 for JPEG loss.
        assertEquals(0x88, Color.red(shown(grid, 0)), 8);
        assertEquals(0xFF, Color.red(shown(grid, 1)), 8);

        tap(grid, 1);
        assertTrue(TestApp.page(activity) instanceof EditFragment);
        // The editor holds a 40-wide bitmap, so it loaded a.jpg (40x30) from position 1, not b.jpg
        // at 30.
        assertEquals(40, MainActivity.invokeGetOrgBitmap().getWidth());
    }

    @Test
    public void selectedPhotosGoToTheShareOverlayAndCameraLeaves() throws Exception {
        MainActivity activity = TestApp.start();
        twoPhotos(activity);
        GridView grid = openAlbum(activity);

        // Select mode comes first, so the two taps pick photos instead of opening the editor.
        activity.findViewById(R.id.select).performClick();
        tap(grid, 0);
        tap(grid, 1);
        activity.findViewById(R.id.share).performClick();

        assertTrue(TestApp.page(activity) instanceof ShareFragment);
        // The overlay is added over the album rather than replacing it: both fragments remain, and
        // one back stack entry records the overlay.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        // Close pops back to the album, from which the camera button still leaves.
        activity.findViewById(R.id.close).performClick();
        assertTrue(TestApp.page(activity) instanceof AlbumFragment);
        activity.findViewById(R.id.camera).performClick();
        assertTrue(TestApp.page(activity) instanceof CameraFragment);
    }
}
