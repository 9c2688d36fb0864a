/*
 * Tests what the app does when it starts: it opens on the camera page with the free pack enabled,
 * shows the offer dialog once, and opens the store when the offer is accepted. GreedyPage consumes
 * every back press and key event, and the tests use it to check that MainActivity hands these to
 * the current page before acting on them. Back on the camera page, which does not consume it,
 * finishes the activity.
 */
package com.pellevan.hypocam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.pellevan.hypocam.camera.CameraFragment;
import com.pellevan.hypocam.host.HostTestRunner;
import com.pellevan.hypocam.host.StandIns;
import com.pellevan.hypocam.store.StoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(HostTestRunner.class)
public class StartTest {
    /** A page that takes back presses and key events itself. */
    public static class GreedyPage extends MyFragment {
        /**
         * Counts the calls, so the tests can check that each event reached the page exactly once.
         */
        int backPresses, keyEvents;

        @Override
        public boolean onBackPressed() {
            backPresses++;
            // Returning true reports the event as handled, so the activity must not act on it
            // itself.
            return true;
        }

        @Override
        public boolean onDispatchKeyEvent(KeyEvent event) {
            keyEvents++;
            return true;
        }
    }

    @Test
    public void startsOnTheCameraPageWithTheFreePack() throws Exception {
        MainActivity activity = TestApp.start();

        assertTrue(TestApp.page(activity) instanceof CameraFragment);
        assertTrue(activity.findViewById(R.id.preview).isShown());
        // The free pack "hypocam_ny" is enabled on a first start, with no purchase.
        assertTrue(SettingsHelper.getFilterState("hypocam_ny", activity));
    }

    @Test
    public void theOfferShowsOnceAndYesOpensTheStore() throws Exception {
        StandIns.install();
        // The update check was done just now, so that only the offer can show.
        SettingsHelper.setLongValue(RuntimeEnvironment.getApplication(), "last_check", System.currentTimeMillis());
        // The offer is checked without draining the looper, so it must already be showing when
        // setup returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.page(activity) instanceof StoreFragment);
        // A second launch followed by idle creates no new dialog, so the offer shows only once.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.idle();
        assertSame(offer, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAndKeysGoToThePageFirst() throws Exception {
        MainActivity activity = TestApp.start();
        GreedyPage page = new GreedyPage();
        // commitNow attaches the page at once, so the presses below reach it.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commitNow();

        activity.onBackPressed();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));

        assertEquals(1, page.backPresses);
        assertEquals(1, page.keyEvents);
        // The back press was consumed by the page, so the activity did not finish.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOnTheCameraPageLeavesTheApp() throws Exception {
        MainActivity activity = TestApp.start();

        // The camera page does not take back, so the activity handles it and finishes.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }
}
