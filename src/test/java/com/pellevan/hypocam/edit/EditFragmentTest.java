/*
 * Tests the photo editor opened through MainActivity.showEditPage. Picking a tool opens its panel,
 * and accept or cancel keeps or restores the value. Saving writes the params, side file and
 * thumbnail; delete, close, reset and decode errors each have their own path. The click helpers
 * then let 500 ms of main looper time pass, so panel animations end before the next check. Every
 * test starts a fresh activity with a 300x400 edit.jpg in the album. Several tests reopen the
 * photo and read saved values back through the exposure and crop panels.
 */
package com.pellevan.hypocam.edit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pellevan.hypocam.MainActivity;
import com.pellevan.hypocam.MyFragment;
import com.pellevan.hypocam.R;
import com.pellevan.hypocam.TestApp;
import com.pellevan.hypocam.album.AlbumHelper;
import com.pellevan.hypocam.host.HostTestRunner;
import com.pellevan.hypocam.store.StoreFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditFragmentTest {
    /**
     * Gives the expected panel class for each process-list position, index for index; the loop in
     * everyToolOpensItsPanelAndCancelPutsTheValueBack walks all 11.
     */
    private static final Class<?>[] PANELS = { ProcessValue.class, ProcessValue.class, ProcessCrop.class,
            ProcessRotate.class, ProcessColor.class, ProcessValue.class, ProcessNoise.class, ProcessValue.class,
            ProcessValue.class, ProcessValue.class, ProcessValue.class };

    private MainActivity mActivity;
    private String mPhoto;

    @Before
    public void setUp() throws Exception {
        mActivity = TestApp.start();
        mPhoto = TestApp.photo(mActivity, "edit.jpg", 300, 400);
    }

    private MyFragment open(String path) {
        mActivity.showEditPage(path);
        // The returned page is kept by some tests to find its child dialogs later.
        return TestApp.page(mActivity);
    }

    /** Runs the main looper with time going on, so that the panels' animations end. */
    private static void settle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        settle();
    }

    private void pick(int strip, int position) {
        ((ViewGroup) mActivity.findViewById(strip)).getChildAt(position).performClick();
        settle();
    }

    private ProcessPanel panel() {
        // The open panel is the adjustment container's only child. getChildAt gives null when no
        // panel is open, which the tests use to see that one closed.
        return (ProcessPanel) ((ViewGroup) mActivity.findViewById(R.id.adjustment)).getChildAt(0);
    }

    /** Moves the open panel's seek bar as the user's finger does. */
    private void slide(int progress) {
        SeekBar bar = panel().findViewById(R.id.seekBar);
        bar.setProgress(progress);
        // setProgress from code reports fromUser false. Calling the listener with true is what
        // makes the panel act as if the user had moved it.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    private float exposure() {
        pick(R.id.process_list, EditProcessView.PROCESS_EXPOSURE);
        // Opening the exposure panel shows the current exposure, so its value reads back what is
        // set or saved.
        return ((ProcessValue) panel()).getValue();
    }

    /** Writes the photo black up to the given corner and white elsewhere. */
    private void blackTo(int right, int bottom) throws IOException {
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        // A default Paint fills in black, so the rectangle from 0,0 to the given corner is black.
        new Canvas(photo).drawRect(0, 0, right, bottom, new Paint());
        try (FileOutputStream out = new FileOutputStream(mPhoto)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    private Bitmap thumbnail() throws IOException {
        try (FileInputStream in = new FileInputStream(AlbumHelper.getThumbnailFilename(mPhoto))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static AlertDialog dialog(MyFragment page) {
        DialogFragment frag = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("dialog");
        // The result is null when no dialog fragment carries the tag, as before any dialog is
        // shown.
        return frag == null ? null : (AlertDialog) frag.getDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void savedExposureComesBackWithTheThumbnail() throws Exception {
        open(mPhoto);
        pick(R.id.process_list, EditProcessView.PROCESS_EXPOSURE);
        // The tests expect progress 750 to read back as exposure 0.5.
        slide(750);
        click(R.id.accept);
        // Saving closes the editor and writes the thumbnail next to the photo.
        click(R.id.edit_save);

        assertFalse(TestApp.page(mActivity) instanceof EditFragment);
        assertTrue(new File(AlbumHelper.getThumbnailFilename(mPhoto)).exists());
        open(mPhoto);
        // The reopened editor reads the exposure back from the saved params.
        assertEquals(0.5f, exposure(), 0.001f);
    }

    @Test
    public void everyToolOpensItsPanelAndCancelPutsTheValueBack() throws Exception {
        open(mPhoto);
        for (int i = 0; i < PANELS.length; ++i) {
            pick(R.id.process_list, i);
            assertEquals(PANELS[i], panel().getClass());
            // The process list stays hidden while a panel is open, and cancel brings it back.
            assertEquals(View.GONE, mActivity.findViewById(R.id.process_list).getVisibility());
            click(R.id.cancel);
            assertNull(panel());
            assertTrue(mActivity.findViewById(R.id.process_list).isShown());
        }

        pick(R.id.process_list, EditProcessView.PROCESS_EXPOSURE);
        slide(750);
        click(R.id.cancel);
        // Cancel after a slide must restore the value from before, here the default 0.
        assertEquals(0.0f, exposure(), 0.001f);
    }

    @Test
    public void holdingOriginalComparesAndReleasingKeepsTheEdit() throws Exception {
        open(mPhoto);
        pick(R.id.process_list, EditProcessView.PROCESS_EXPOSURE);
        slide(750);
        click(R.id.accept);
        View org = mActivity.findViewById(R.id.edit_org);

        // Pressing the original button shows the unedited photo and marks the button selected.
        org.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(org.isSelected());
        org.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(org.isSelected());
        // A touch that is cancelled instead of released gives the edit back as well.
        org.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        org.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        assertFalse(org.isSelected());
        // Comparing must not drop the accepted exposure.
        assertEquals(0.5f, exposure(), 0.001f);
    }

    @Test
    public void aCropKeepsItsRatio() throws Exception {
        open(mPhoto);
        pick(R.id.process_list, EditProcessView.PROCESS_CROP);
        ((ViewGroup) panel().findViewById(R.id.list)).getChildAt(1).performClick();
        // Crop list item 1 is the ratio picked here.
        click(R.id.accept);
        click(R.id.edit_save);

        Params params = new Params();
        AlbumHelper.loadEffect(mPhoto, params);
        // Scaling by 300 and 400 turns the relative crop into pixels. Equal pixel width and
        // height, within 1 px, show the 1:1 pick survived saving and loading.
        assertEquals(300 * params.cropRect.width(), 400 * params.cropRect.height(), 1.0f);
        open(mPhoto);
        pick(R.id.process_list, EditProcessView.PROCESS_CROP);
        // The crop panel reopens on item 1, the saved ratio.
        assertEquals(1, ((ProcessCrop) panel()).getValue());
    }

    @Test
    public void aCropOfATurnedPhotoSavesThePartThatWasPicked() throws Exception {
        // The top left quarter of the photo is black; the crop panel picks it on the unturned photo.
        blackTo(150, 200);
        // cropRect is in unturned coordinates: the top left quarter, 150x200 px. Turns of 90 and
        // 270 make it 200 wide, and 180 keeps it 150 wide, as the width check expects.
        for (int rotation = 90; rotation < 360; rotation += 90) {
            Params params = new Params();
            params.cropRect = new RectF(0, 0, 0.5f, 0.5f);
            params.straightenBaseRotation = rotation;
            AlbumHelper.saveEffect(mPhoto, params);
            open(mPhoto);
            click(R.id.edit_save);

            Bitmap thumb = thumbnail();
            assertEquals(rotation == 180 ? 150 : 200, thumb.getWidth());
            // The centre is dark only if the saved part is the black quarter, whatever the turn.
            assertTrue(Color.red(thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2)) < 128);
        }
    }

    @Test
    public void pickingTheCurrentFilterAgainOpensItsIntensityAndPlusOpensTheStore() throws Exception {
        open(mPhoto);
        pick(R.id.filter_list, 1);
        // Picking a filter that is not the current one only selects it; no panel opens.
        assertNull(panel());

        pick(R.id.filter_list, 1);
        assertTrue(panel() instanceof ProcessValue);
        // A second pick of the current filter opens its intensity panel, labelled "HC|01".
        assertEquals("HC|01", ((TextView) panel().findViewById(R.id.label)).getText().toString());
        click(R.id.accept);
        assertNull(panel());

        ViewGroup filters = (ViewGroup) mActivity.findViewById(R.id.filter_list);
        // The strip's last item leads to the store.
        pick(R.id.filter_list, filters.getChildCount() - 1);
        assertTrue(TestApp.page(mActivity) instanceof StoreFragment);
    }

    @Test
    public void resetRestoresTheDefaults() throws Exception {
        open(mPhoto);
        pick(R.id.filter_list, 2);
        pick(R.id.process_list, EditProcessView.PROCESS_EXPOSURE);
        slide(750);
        click(R.id.accept);

        click(R.id.edit_reset);

        ViewGroup filters = mActivity.findViewById(R.id.filter_list);
        // Reset moves the selection mark back to filter 0 and clears it from filter 2.
        assertTrue(filters.getChildAt(0).findViewById(R.id.select).isShown());
        assertFalse(filters.getChildAt(2).findViewById(R.id.select).isShown());
        assertEquals(0.0f, exposure(), 0.001f);
    }

    @Test
    public void deleteAfterYesRemovesThePhotoAndItsSideFiles() throws Exception {
        open(mPhoto);
        click(R.id.edit_save);
        // The side file sits next to edit.jpg under the name .edit.params.
        File params = new File(new File(mPhoto).getParentFile(), ".edit.params");
        assertTrue(params.exists());

        MyFragment page = open(mPhoto);
        click(R.id.edit_delete);
        // Delete asks first, and only OK removes the photo, params and thumbnail.
        ok(dialog(page));

        assertFalse(TestApp.page(mActivity) instanceof EditFragment);
        assertFalse(new File(mPhoto).exists());
        assertFalse(params.exists());
        assertFalse(new File(AlbumHelper.getThumbnailFilename(mPhoto)).exists());
    }

    @Test
    public void closeAsksOnlyAfterAChange() throws Exception {
        open(mPhoto);
        pick(R.id.process_list, EditProcessView.PROCESS_TONE);
        // Opening and cancelling a panel is no change, so close leaves at once.
        click(R.id.cancel);
        click(R.id.edit_close);
        assertFalse(TestApp.page(mActivity) instanceof EditFragment);

        MyFragment page = open(mPhoto);
        // Picking a filter is a change, so close asks, and the editor stays until OK.
        pick(R.id.filter_list, 1);
        click(R.id.edit_close);
        assertTrue(dialog(page).isShowing());
        assertTrue(TestApp.page(mActivity) instanceof EditFragment);
        ok(dialog(page));
        assertFalse(TestApp.page(mActivity) instanceof EditFragment);
    }

    @Test
    public void aFileThatCantBeDecodedShowsTheError() throws Exception {
        File broken = new File(AlbumHelper.getAlbumFolder(mActivity), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes());
        }

        MyFragment page = open(broken.getAbsolutePath());

        assertTrue(page.getChildFragmentManager().findFragmentByTag("dialog") instanceof EditFragment.ErrorDialog);
        // The error dialog comes up under the same tag while orgView stays shown behind it.
        assertTrue(mActivity.findViewById(R.id.orgView).isShown());
        ok(dialog(page));
        assertFalse(TestApp.page(mActivity) instanceof EditFragment);
    }

    @Test
    public void straightenScalesA3x4FrameBy1216At10Degrees() {
        Bitmap frame = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        // A dark spot 100 px right of the centre lands 121.6 px from it, turned by 10 degrees.
        for (int x = 245; x <= 255; ++x) for (int y = 195; y <= 205; ++y) frame.setPixel(x, y, Color.BLACK);

        // Covering a 300x400 frame turned 10 degrees takes the larger of two scales. One is (300
        // cos 10 + 400 sin 10) / 300 ≈ (295.4 + 69.5) / 300 ≈ 1.216, the other (300 sin 10 + 400
        // cos 10) / 400 ≈ 1.115. This gives the 1.216 in the test's name.
        Bitmap result = EditFragment.straightenImage(frame, 10, false);

        double r = Math.toRadians(10);
        // About the centre (150, 200), 121.6 cos 10 ≈ 119.8 rounds to 120 and 121.6 sin 10 ≈ 21.1
        // rounds to 21. The check lands at (270, 221), inside the 11 px spot, which the scale
        // grows to about 13 px.
        assertEquals(Color.BLACK, result.getPixel(150 + (int) Math.round(121.6 * Math.cos(r)), 200 + (int) Math.round(121.6 * Math.sin(r))));
        // The scale leaves no part of the frame uncovered, so even the corner pixel is drawn from
        // the photo.
        assertNotEquals(Color.WHITE, result.getPixel(1, 1));
    }

    @Test
    public void aSmallNegativeStraightenIsApplied() throws Exception {
        // Only the left half is black, so a turn shows up as a leaning vertical edge.
        blackTo(150, 400);
        open(mPhoto);
        pick(R.id.process_list, EditProcessView.PROCESS_ROTATE);
        slide(141); // -0.9 degrees
        click(R.id.accept);
        click(R.id.edit_save);

        Bitmap thumb = thumbnail();
        // Turned anticlockwise, the black half's edge leans: further left at the top than at the bottom.
        int top = 0, bottom = 0;
        while (Color.red(thumb.getPixel(top, 10)) < 128) ++top;
        while (Color.red(thumb.getPixel(bottom, 389)) < 128) ++bottom;
        // Rows 10 and 389 are 379 apart, and tan 0.9 degrees ≈ 0.0157 moves the edge about 6 px
        // over that height. The test asks for at least 4.
        assertTrue(bottom - top >= 4);
    }
}
