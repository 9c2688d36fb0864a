/*
 * Checks that the shutter writes a JPEG into the album and registers it with the media store, and
 * that a shot which can't be written leaves neither a file nor a record. registered() reads the
 * DATA column of every image row the content resolver returns. This lets the album list and the
 * store be compared path for path.
 */
package com.pellevan.hypocam.camera;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.pellevan.hypocam.MainActivity;
import com.pellevan.hypocam.R;
import com.pellevan.hypocam.TestApp;
import com.pellevan.hypocam.album.AlbumFragment;
import com.pellevan.hypocam.album.AlbumHelper;
import com.pellevan.hypocam.host.HostTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(HostTestRunner.class)
public class CameraFragmentTest {
    /** The paths of the media store stand-in's images. */
    public static List<String> registered(Context context) {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            while (cursor.moveToNext()) paths.add(cursor.getString(0));
        }
        return paths;
    }

    @Test
    public void shootSavesAnAlbumPhotoAndLibraryOpensTheAlbum() throws Exception {
        MainActivity activity = TestApp.start();

        activity.findViewById(R.id.shoot).performClick();
        // The photo is saved off the main thread, so the test waits for its store record to
        // appear.
        TestApp.waitFor(() -> !registered(activity).isEmpty());

        List<String> photos = AlbumHelper.getPhotos(activity);
        // The album and the store must agree on the one photo and its path.
        assertEquals(photos, registered(activity));
        assertEquals(1, photos.size());
        byte[] jpeg = Files.readAllBytes(Paths.get(photos.get(0)));
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        activity.findViewById(R.id.library).performClick();
        assertTrue(TestApp.page(activity) instanceof AlbumFragment);
    }

    @Test
    public void aShotThatCannotBeSavedLeavesNothing() throws Exception {
        MainActivity activity = TestApp.start();
        // A file where the album folder belongs: the picture can't be written.
        assertTrue(new File(activity.getExternalFilesDir(null), "album").createNewFile());

        activity.findViewById(R.id.shoot).performClick();
        // Runs once the save task is done, whose result then waits on the main looper.
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs one task at a time in the order given. This runnable therefore runs
        // only after the save task queued by the shot has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        TestApp.waitFor(done::get);
        // The save's result is handled on the main looper, so idle() runs it before the checks.
        TestApp.idle();

        assertTrue(AlbumHelper.getPhotos(activity).isEmpty());
        assertTrue(registered(activity).isEmpty());
    }
}
