/*
 * Tests the news page: the article list, an article opened over it, the board web view, and the
 * bar buttons to the menu drawer, album and camera. showNews() records an update check as just
 * done before start-up, so no offer dialog covers the page. row() waits for a list to reach its
 * row count because the rows appear only after loading. Each tap goes through the current page's
 * own view and is followed by idle(), so checks see the page the tap led to.
 */
package com.pellevan.hypocam.news;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevan.hypocam.MainActivity;
import com.pellevan.hypocam.R;
import com.pellevan.hypocam.SettingsHelper;
import com.pellevan.hypocam.TestApp;
import com.pellevan.hypocam.album.AlbumFragment;
import com.pellevan.hypocam.camera.CameraFragment;
import com.pellevan.hypocam.host.HostTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostTestRunner.class)
public class NewsFragmentTest {
    /** The news page, with the update check done just now, so that it offers nothing. */
    private static MainActivity showNews() throws Exception {
        // The time is stored before start-up, so the launch already sees a recent check.
        SettingsHelper.setLongValue(RuntimeEnvironment.getApplication(), "last_check", System.currentTimeMillis());
        MainActivity activity = TestApp.start();
        activity.showNewsPage();
        assertTrue(TestApp.page(activity) instanceof NewsFragment);
        return activity;
    }

    /** Waits for the list to show count rows and returns the row at index. */
    private static View row(RecyclerView list, int count, int index) throws Exception {
        TestApp.waitFor(() -> list.getChildCount() == count);
        return list.getChildAt(index);
    }

    /** Taps a button of the current page. */
    private static void click(MainActivity activity, int id) {
        // The id is looked up in the shown page's view rather than the whole window, so the button
        // tapped belongs to that page.
        TestApp.page(activity).getView().findViewById(id).performClick();
        TestApp.idle();
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void listsTheNewsShowsAnArticleAndTheBoard() throws Exception {
        MainActivity activity = showNews();
        RecyclerView list = activity.findViewById(R.id.listView);
        RecyclerView article = activity.findViewById(R.id.listView2);
        assertEquals("Working with light", text(row(list, 2, 1)));
        View winter = row(list, 2, 0);
        assertEquals("Winter in black and white", text(winter));

        winter.performClick();
        // Tapping a row opens its article in the second list, three rows long, starting with the
        // text.
        assertTrue(text(row(article, 3, 0)).startsWith("Snow turns every street"));
        ImageView image = row(article, 3, 1).findViewById(R.id.image);
        assertTrue(image.isShown());
        // The article's image arrives later, so the test waits for a drawable.
        TestApp.waitFor(() -> image.getDrawable() != null);
        // The bottom bar is hidden while an article is open, and close brings it back with the
        // list.
        assertFalse(activity.findViewById(R.id.bottom_bar).isShown());

        click(activity, R.id.close);
        assertFalse(article.isShown());
        assertTrue(list.isShown() && activity.findViewById(R.id.bottom_bar).isShown());

        click(activity, R.id.board);
        WebView board = activity.findViewById(R.id.webView);
        assertTrue(board.isShown());
        assertTrue(shadowOf(board).getLastLoadedUrl().endsWith("/hypocam_board.html"));
        // Back closes the board but stays on the news page.
        activity.onBackPressed();
        assertFalse(board.isShown());
        assertTrue(TestApp.page(activity) instanceof NewsFragment);
    }

    @Test
    public void barButtonsGoToTheMenuAlbumAndCamera() throws Exception {
        MainActivity activity = showNews();
        click(activity, R.id.menu);
        // The drawer slides as the window draws: let its animation time pass, then draw once.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerVisible(Gravity.START));

        click(activity, R.id.library);
        assertTrue(TestApp.page(activity) instanceof AlbumFragment);

        // The album page replaced the news page, so news is shown again before testing the shoot
        // button.
        activity.showNewsPage();
        click(activity, R.id.shoot);
        assertTrue(TestApp.page(activity) instanceof CameraFragment);
    }
}
