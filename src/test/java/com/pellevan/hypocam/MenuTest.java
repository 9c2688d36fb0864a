/*
 * Tests the side menu: the menu button toggles the drawer, each entry replaces the current page
 * while keeping the earlier ones on the back stack, and contact starts a mail chooser.
 * clickAndSlide drives the drawer animation by drawing the window and advancing the main looper,
 * because the drawer moves only as frames are drawn. Each test starts from a fresh app through
 * TestApp.start.
 */
package com.pellevan.hypocam;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.pellevan.hypocam.host.HostTestRunner;
import com.pellevan.hypocam.settings.CreditsFragment;
import com.pellevan.hypocam.settings.SettingsFragment;
import com.pellevan.hypocam.store.StoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostTestRunner.class)
public class MenuTest {
    /** Clicks and lets the drawer slide, which it does as the window draws. */
    private static void clickAndSlide(MainActivity activity, int id) {
        TestApp.click(activity.findViewById(id));
        View window = activity.getWindow().getDecorView();
        // The bitmap exists only as a drawing target; its pixels are never read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // Fifty frames of 20 ms each advance the looper one second in total, long enough for the
        // slide to finish.
        for (int i = 0; i < 50; ++i) {
            window.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void menuButtonOpensAndClosesTheDrawer() throws Exception {
        MainActivity activity = TestApp.start();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);

        clickAndSlide(activity, R.id.menu);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        clickAndSlide(activity, R.id.menu);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void eachEntryOpensItsPageOverTheLastOne() throws Exception {
        MainActivity activity = TestApp.start();

        clickAndSlide(activity, R.id.menu);
        clickAndSlide(activity, R.id.layoutStore);
        assertTrue(TestApp.page(activity) instanceof StoreFragment);
        // Choosing an entry must also close the drawer.
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));

        TestApp.click(activity.findViewById(R.id.layoutCredits));
        assertTrue(TestApp.page(activity) instanceof CreditsFragment);
        // Spacing the title again keeps its spacing as it was.
        MyTextView title = activity.findViewById(R.id.title);
        String spaced = title.getText().toString();
        // The check is made on getText, so it would catch spacing that is added to the text a
        // second time.
        title.setLetterSpacing(4);
        assertEquals(spaced, title.getText().toString());

        TestApp.click(activity.findViewById(R.id.layoutSettings));
        assertTrue(TestApp.page(activity) instanceof SettingsFragment);

        // Back from Settings returns to Credits, and close on Credits returns to Store. Each entry
        // therefore stacked its page on the previous one, in the order Store, Credits, Settings.
        activity.onBackPressed();
        assertTrue(TestApp.page(activity) instanceof CreditsFragment);
        TestApp.click(activity.findViewById(R.id.close));
        assertTrue(TestApp.page(activity) instanceof StoreFragment);
    }

    @Test
    public void contactStartsAMailChooser() throws Exception {
        MainActivity activity = TestApp.start();

        TestApp.click(activity.findViewById(R.id.layoutContact));

        // The started intent is the chooser, and the mail intent it wraps is carried in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Only the first recipient of EXTRA_EMAIL is checked.
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
