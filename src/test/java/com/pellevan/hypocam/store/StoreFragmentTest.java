/*
 * Tests the store page against StoreBilling and the news server. The first test lists six packs
 * and buys Milano through both the pack list and the article's header. The edit page's filter
 * strip should gain Milano's filters only once the purchase answers paid. The second test points
 * the news server at an empty folder and checks that a pack whose picture fails shows the error
 * drawable. StoreBilling's paid set and the news server's root are static, so both persist beyond
 * the test that changes them.
 */
package com.pellevan.hypocam.store;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.StoreBilling;
import com.pellevan.hypocam.MainActivity;
import com.pellevan.hypocam.R;
import com.pellevan.hypocam.TestApp;
import com.pellevan.hypocam.camera.CameraFragment;
import com.pellevan.hypocam.edit.EditFilterView;
import com.pellevan.hypocam.host.HostTestRunner;
import com.pellevan.hypocam.host.NewsServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostTestRunner.class)
public class StoreFragmentTest {
    /**
     * Its root is an empty folder, served in the second test so that every request gets 404.
     */
    @Rule public TemporaryFolder mFolder = new TemporaryFolder();

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static MainActivity showStore() throws Exception {
        MainActivity activity = TestApp.start();
        activity.showStorePage();
        TestApp.idle();
        return activity;
    }

    /** Waits for the list to hold count rows and returns the row at index. */
    private static View row(RecyclerView list, int count, int index) throws Exception {
        // Waits on both counts because the adapter can report its rows before the list has laid
        // out a child at the index.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() > index);
        return list.getChildAt(index);
    }

    /** The labels of a new edit page filter strip, without the spacing MyTextView puts in. */
    private static List<String> strip(MainActivity activity) {
        // A new view is built on each call, so each check reads the labels as they stand at that
        // moment.
        EditFilterView strip = new EditFilterView(activity);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < strip.getAdapter().getCount(); i++) {
            labels.add(text(strip.getAdapter().getView(i, null, strip), R.id.text).replace("\u00A0", ""));
        }
        return labels;
    }

    @Test
    public void listsPacksShowsAnArticleAndEnablesOnlyPaidPacks() throws Exception {
        MainActivity activity = showStore();
        RecyclerView list = activity.findViewById(R.id.listView);
        RecyclerView article = activity.findViewById(R.id.listView2);
        // New York is owned from the start, so its button reads OWNED without any purchase.
        View ny = row(list, 6, 0);
        assertEquals("New York", text(ny, R.id.textView));
        assertEquals("OWNED", text(ny, R.id.button));
        View milano = row(list, 6, 1);
        assertEquals("Milano", text(milano, R.id.textView));

        // The billing stand-in answers unpaid, so the pack stays off.
        milano.findViewById(R.id.button).performClick();
        TestApp.idle();
        // The row is fetched again after idling because the purchase answer is posted to the main
        // thread and the list redraws its rows.
        assertEquals("BUY", text(row(list, 6, 1), R.id.button));
        assertFalse(strip(activity).contains("ML|01"));

        // Clicking the row itself opens the article list: a header row with the pack's name and
        // button, then text rows.
        milano.performClick();
        View header = row(article, 3, 0);
        assertEquals("Milano", text(header, R.id.text_header));
        assertTrue(text(row(article, 3, 1), R.id.text).startsWith("The Milano pack"));

        StoreBilling.markPaid("hypocam_ml");
        // The header's buy button goes through the same purchase path as the list's button. After
        // idling, both lists show OWNED, and the strip holds ML|01 and ML|02.
        header.findViewById(R.id.button).performClick();
        TestApp.idle();
        assertEquals("OWNED", text(row(article, 3, 0), R.id.button));
        assertEquals("OWNED", text(row(list, 6, 1), R.id.button));
        assertTrue(strip(activity).containsAll(Arrays.asList("ML|01", "ML|02")));

        System.out.println("DBG0 " + ((ImageView) header.findViewById(R.id.image_header)).getDrawable());
        // Back closes only the article. The close button then leaves the store for the camera
        // page.
        activity.onBackPressed();
        assertFalse(article.isShown());
        activity.findViewById(R.id.close).performClick();
        assertTrue(TestApp.page(activity) instanceof CameraFragment);
    }

    @Test
    public void aPictureThatFailsShowsTheErrorPlaceholderNotAnotherPacks() throws Exception {
        MainActivity activity = showStore();
        RecyclerView list = activity.findViewById(R.id.listView);
        RecyclerView article = activity.findViewById(R.id.listView2);
        row(list, 6, 1).performClick();
        ImageView milano = row(article, 3, 0).findViewById(R.id.image_header);
        // Milano's picture must finish loading before the switch, so that its drawable is there to
        // be wrongly reused.
        TestApp.waitFor(() -> milano.getDrawable() != null);
        activity.onBackPressed();

        // A server with no files: the next pack's picture and article fail to load.
        NewsServer.start(mFolder.getRoot().toPath());
        // The third pack has no files on the new root. Its article fails too, leaving just the
        // header row, so the list waits for one row.
        list.getChildAt(2).performClick();
        ImageView image = row(article, 1, 0).findViewById(R.id.image_header);
        TestApp.waitFor(() -> image.getDrawable() != null);
        // The image must come from the error resource, not keep Milano's picture.
        assertEquals(R.drawable.error, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
