/*
 * Tests when the rate prompt appears across repeated launches of MainActivity. install clears the
 * way so that no other dialog competes. launch builds a fresh activity and drains the main looper.
 * daysSinceFirstLaunch rewrites the stored first-launch time in the "<package>.appirater"
 * preferences. The tests expect a prompt on the third launch once two days have passed, no prompt
 * after one day, and no further prompt after cancel or rate is pressed.
 */
package com.pellevan.hypocam;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pellevan.hypocam.host.HostTestRunner;
import com.pellevan.hypocam.host.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostTestRunner.class)
public class AppRaterTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. The L suffix makes the
     * multiplication by days in daysSinceFirstLaunch use long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * The stand-ins, with the update check done just now and the offer answered, so that only the
     * rate prompt can show.
     */
    private static void install() throws Exception {
        StandIns.install();
        // A last_check of now keeps the update check from showing, and promo set to true marks the
        // offer as already answered.
        SettingsHelper.setLongValue(RuntimeEnvironment.getApplication(), "last_check", System.currentTimeMillis());
        SettingsHelper.setBooleanValue(RuntimeEnvironment.getApplication(), "promo", true);
    }

    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        return activity;
    }

    /** Moves the first launch into the past, as if that many days had gone by since. */
    private static void daysSinceFirstLaunch(Context context, long days) {
        // commit writes synchronously, so the next launch reads the new date.
        context.getSharedPreferences(context.getPackageName() + ".appirater", 0).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - days * DAY).commit();
    }

    @Test
    public void thirdLaunchTwoDaysOnAsksAndNoEndsIt() throws Exception {
        install();
        launch();
        MainActivity activity = launch();
        // The date is moved back after the second launch, so only the third launch sees both the
        // count and the two days.
        daysSinceFirstLaunch(activity, 2);
        assertNull(ShadowDialog.getLatestDialog());

        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("Hypocam"));

        // Pressing cancel must end the prompt for good. The two launches that follow must create
        // no dialog, so the latest dialog is still this one.
        dialog.findViewById(R.id.cancel).performClick();
        launch();
        launch();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateWithNoStoreAppEndsThePrompt() throws Exception {
        install();
        launch();
        daysSinceFirstLaunch(launch(), 2);
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With checkActivities on, Robolectric throws when no activity matches a started intent,
        // as on a device without a store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        dialog.findViewById(R.id.rate).performClick();
        // The dialog closes even though the rate intent could not start.
        assertFalse(dialog.isShowing());
        launch();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noPromptBeforeTwoDays() throws Exception {
        install();
        launch();
        launch();
        MainActivity activity = launch();
        // One day after four launches: the launch count is met but the time is not, so nothing
        // shows.
        daysSinceFirstLaunch(activity, 1);
        launch();

        assertNull(ShadowDialog.getLatestDialog());
    }
}
