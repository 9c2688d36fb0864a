/*
 * Tests GalleryGridView against the media store provider registered by StandIns. Two photos are
 * written into the album folder and added to the media store with different dates. The album is
 * then opened by its bucket id, and the test checks the listing order, toggling selection through
 * the listener and switching the sort. Reopening the album with videos included checks that a
 * video in the same folder is listed with the photos.
 */
package com.pellevan.imagepicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.MediaStore;

import com.pellevan.hypocam.TestApp;
import com.pellevan.hypocam.Util;
import com.pellevan.hypocam.album.AlbumHelper;
import com.pellevan.hypocam.host.HostTestRunner;
import com.pellevan.hypocam.host.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(HostTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryGridViewTest {
    /** The README's example: the selection lives in the listener. */
    static class Selection implements GalleryGridView.OnActionListener {
        final Set<Image> mImages = new HashSet<>();

        public boolean addImage(Image image) { return mImages.add(image); }
        public boolean removeImage(Image image) { return mImages.remove(image); }
        public boolean containsImage(Image image) { return mImages.contains(image); }
    }

    private static String pathAt(GalleryGridView grid, int position) {
        return ((Image) grid.getAdapter().getItem(position)).mUri.getPath();
    }

    @Test
    public void showsTheAlbumsBucketTogglesSelectionAndSorts() throws Exception {
        // Registers the media store provider and sets up the storage folders before the activity
        // and files are made.
        StandIns.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentResolver resolver = activity.getContentResolver();
        // The newer photo is named a.jpg and the older one b.jpg, so name order and date order
        // differ.
        String older = TestApp.photo(activity, "b.jpg", 40, 30);
        String newer = TestApp.photo(activity, "a.jpg", 40, 30);
        Util.addFile(resolver, null, 1000000L, null, older);
        Util.addFile(resolver, null, 2000000L, null, newer);

        GalleryGridView grid = new GalleryGridView(activity);
        activity.setContentView(grid);
        Selection selection = new Selection();
        grid.setOnActionListener(selection);
        // Computes the bucket id the way the provider does on insert: the hash of the folder's
        // lower-case path, as a string.
        String bucket = String.valueOf(AlbumHelper.getAlbumFolder(activity).getAbsolutePath().toLowerCase().hashCode());
        // The last argument false leaves videos out, so only the two photos are listed.
        grid.openAlbum("album", bucket, false);

        assertEquals(2, grid.getAdapter().getCount());
        // With date sort on, the photo added with 2000000 comes first.
        assertEquals(newer, pathAt(grid, 0));

        // Clicking the same position twice adds the image to the listener's set and then removes
        // it.
        grid.performItemClick(null, 1, 1);
        assertTrue(selection.mImages.contains(grid.getAdapter().getItem(1)));
        grid.performItemClick(null, 1, 1);
        assertFalse(selection.mImages.contains(grid.getAdapter().getItem(1)));

        grid.setSortByDate(false);
        assertEquals(older, pathAt(grid, 0));

        // With videos included, the album's video is listed beside its photos.
        ContentValues video = new ContentValues();
        // No bucket or media type is given: the provider derives the bucket from the file's folder
        // and the video type from the MIME type.
        video.put(MediaStore.Files.FileColumns.DATA, new File(AlbumHelper.getAlbumFolder(activity), "c.mp4").getPath());
        video.put(MediaStore.Files.FileColumns.MIME_TYPE, "video/mp4");
        resolver.insert(MediaStore.Files.getContentUri("external"), video);
        // The album is closed before it is reopened with videos included.
        grid.closeAlbum();
        grid.openAlbum("album", bucket, true);
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(((Image) grid.getAdapter().getItem(0)).mIsVideo);
    }
}
