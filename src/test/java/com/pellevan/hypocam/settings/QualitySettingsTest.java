/*
 * Tests the output quality settings page on the host. Each test stores a JPEG quality, opens the
 * quality page from the settings page and checks which of the low, medium and high choices is
 * selected. It then picks another choice, closes the page and reads the stored value back.
 */
package com.pellevan.hypocam.settings;

import android.view.View;

import com.pellevan.hypocam.MainActivity;
import com.pellevan.hypocam.R;
import com.pellevan.hypocam.SettingsHelper;
import com.pellevan.hypocam.TestApp;
import com.pellevan.hypocam.host.HostTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(HostTestRunner.class)
public class QualitySettingsTest {
    /**
     * Stores the quality before the page opens, so the selection the tests check comes from that
     * value. Idling after showSettingsPage lets the settings page come up before its quality row
     * is looked up and clicked.
     */
    private static MainActivity openQualityPage(int storedQuality) throws Exception {
        MainActivity activity = TestApp.start();
        SettingsHelper.setOutputQuality(activity, storedQuality);
        activity.showSettingsPage();
        TestApp.idle();
        TestApp.click(activity.findViewById(R.id.quality));
        assertTrue(TestApp.page(activity) instanceof QualitySettingsFragment);
        return activity;
    }

    @Test
    public void showsTheStoredQualityAndKeepsTheChoiceOnClose() throws Exception {
        // A stored 80 is expected to show as medium.
        MainActivity activity = openQualityPage(80);
        View low = activity.findViewById(R.id.jpeg_low);
        View medium = activity.findViewById(R.id.jpeg_medium);
        assertTrue(medium.isSelected());

        TestApp.click(low);
        assertTrue(low.isSelected());
        assertFalse(medium.isSelected());
        TestApp.click(activity.findViewById(R.id.close));

        // Closing the page stores the low choice as 70 and returns to the settings page.
        assertEquals(70, SettingsHelper.getOutputQuality(activity));
        assertTrue(TestApp.page(activity) instanceof SettingsFragment);
    }

    @Test
    public void highIsTheDefaultAndMeansFull() throws Exception {
        MainActivity activity = TestApp.start();
        // A fresh start reads 100 before anything is stored.
        assertEquals(100, SettingsHelper.getOutputQuality(activity));

        // 75, like 80, shows as medium, so medium covers more than one stored number.
        activity = openQualityPage(75);
        assertTrue(activity.findViewById(R.id.jpeg_medium).isSelected());
        TestApp.click(activity.findViewById(R.id.jpeg_high));
        TestApp.click(activity.findViewById(R.id.close));

        assertEquals(100, SettingsHelper.getOutputQuality(activity));
    }
}
