/*
 * Tests the start-up update check. A file of key=value lines, served from a temporary folder, is
 * read about 100 ms after launch. By the file's type the app offers news, opens the store for a
 * filter pack, or shows an ad. The same name is not offered again, and a second check is not made
 * within a day. launch() marks the promo as answered first, so its own dialog stays out of the
 * way. The tests move ShadowSystemClock ahead between launches to test the interval. dialogOf()
 * finds one activity's dialog, because the shown-dialog list keeps dialogs from earlier launches.
 */
package com.pellevan.hypocam.news;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;

import com.pellevan.hypocam.AdFragment;
import com.pellevan.hypocam.MainActivity;
import com.pellevan.hypocam.SettingsHelper;
import com.pellevan.hypocam.TestApp;
import com.pellevan.hypocam.host.HostTestRunner;
import com.pellevan.hypocam.host.NewsServer;
import com.pellevan.hypocam.host.StandIns;
import com.pellevan.hypocam.store.StoreFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostTestRunner.class)
public class UpdateCheckTest {
    @Rule public TemporaryFolder mFolder = new TemporaryFolder();

    /** Serves, from a folder of the test's own, an update file of these lines. */
    private void serve(String... lines) throws Exception {
        StringBuilder file = new StringBuilder();
        // Each line ends in CRLF.
        for (String line : lines) file.append(line).append("\r\n");
        // Each call rewrites the file, so a later serve() changes what the next check reads.
        Files.write(mFolder.getRoot().toPath().resolve("hypocam_update_android.txt"),
                file.toString().getBytes(StandardCharsets.UTF_8));
        NewsServer.start(mFolder.getRoot().toPath());
    }

    /**
     * Launches the app, with its offer answered, and runs the update check it schedules 100 ms after
     * the start.
     */
    private static MainActivity launch() {
        SettingsHelper.setBooleanValue(RuntimeEnvironment.getApplication(), "promo", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The check is scheduled 100 ms after start, so letting 100 ms of looper time pass runs
        // it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** The dialog that the activity's update check shows, or null. */
    private static AlertDialog dialogOf(MainActivity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog's context wraps the activity, so the match goes through the base context.
            if (((ContextWrapper) dialog.getContext()).getBaseContext() == activity) return (AlertDialog) dialog;
        }
        return null;
    }

    private static AlertDialog offer(MainActivity activity) throws Exception {
        TestApp.waitFor(() -> dialogOf(activity) != null);
        return dialogOf(activity);
    }

    @Test
    public void newsIsOfferedOnceAndYesOpensTheNewsPage() throws Exception {
        StandIns.install();
        MainActivity activity = launch();
        offer(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Yes on a news offer opens the news page.
        assertTrue(TestApp.page(activity) instanceof NewsFragment);

        // The same name two days later offers nothing; a new filter pack after two more days opens
        // the store.
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        // Two days on, the check runs again, but with the same name it must offer nothing; this is
        // asserted at the end.
        MainActivity again = launch();
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        serve("type=filter", "name=hypocam_la");
        activity = launch();
        offer(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Yes on the filter pack offer opens the store.
        assertTrue(TestApp.page(activity) instanceof StoreFragment);
        // This is checked last, so any late dialog from the earlier launch would already be shown.
        assertNull(dialogOf(again));
    }

    @Test
    public void adShowsAdFragmentAndOkOpensTheStoreLink() throws Exception {
        StandIns.install();
        serve("type=ad", "name=inmage");
        MainActivity activity = launch();
        // The ad type brings up a dialog fragment tagged "ad".
        TestApp.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ad") != null);
        AdFragment ad = (AdFragment) activity.getSupportFragmentManager().findFragmentByTag("ad");

        ((AlertDialog) ad.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // OK starts a view intent for the advertised app's store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.pellevan.inmage", intent.getDataString());
    }

    @Test
    public void noSecondCheckWithinTwoDays() throws Exception {
        StandIns.install();
        serve("type=news", "name=spring");
        // The spring offer is declined, yet the check still counts as made.
        offer(launch()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        serve("type=news", "name=summer");
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        // One day later is too soon, so this launch must get no dialog even though summer is new.
        MainActivity early = launch();
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        // Two days after the first check, a new check runs and offers summer.
        offer(launch());
        assertNull(dialogOf(early));
    }

    @Test
    public void aLaterCheckReadsOnlyItsOwnFileAfterALongOne() throws Exception {
        // The long file takes more than one read, so its buffer goes back to the download pool.
        StandIns.install();
        // Each note line is 4005 characters, 4007 bytes with CRLF. With the two short lines, the
        // file comes to 3 × 4007 + 11 + 13 = 12045 bytes.
        String note = "note=" + new String(new char[4000]).replace('\0', 'x');
        serve(note, "type=news", "name=spring", note, note);
        offer(launch()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        serve("type=news", "name=summer");
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        // The later check must still find and offer summer in its own two-line file.
        offer(launch());
    }
}
