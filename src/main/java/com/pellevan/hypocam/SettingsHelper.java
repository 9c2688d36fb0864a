/*
 * Static accessors over the default shared preferences: plain boolean and long values, per-pack
 * filter switches, the JPEG output quality and the output folder path.
 */
package com.pellevan.hypocam;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * App settings, kept in the default shared preferences.
 */
public class SettingsHelper {
    private static final String OUTPUT_QUALITY = "output_quality";
    /**
     * Joined with the pack name, so pack "hypocam_ny" is stored under "filter_hypocam_ny".
     */
    private static final String FILTER_STATE = "filter_";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBooleanValue(Context context, String key) {
        // A key never written reads as false, and getLongValue likewise reads 0.
        return prefs(context).getBoolean(key, false);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static long getLongValue(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static void setLongValue(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Whether the filter pack is enabled, e.g. "hypocam_ny".
     */
    public static boolean getFilterState(String pack, Context context) {
        return getBooleanValue(context, FILTER_STATE + pack);
    }

    public static void setFilterState(String pack, Context context, boolean enabled) {
        setBooleanValue(context, FILTER_STATE + pack, enabled);
    }

    /**
     * JPEG quality of saved files, 100 until set.
     */
    public static int getOutputQuality(Context context) {
        return prefs(context).getInt(OUTPUT_QUALITY, 100);
    }

    public static void setOutputQuality(Context context, int quality) {
        prefs(context).edit().putInt(OUTPUT_QUALITY, quality).apply();
    }

    /**
     * The public pictures folder plus Config.OUTPUT_FOLDER, created when missing. Ends with a
     * separator.
     */
    public static String getOutputFolder(Context context) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Config.OUTPUT_FOLDER);
        // mkdirs does nothing when the folder already exists.
        folder.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return folder.getAbsolutePath() + "/";
    }
}
