/*
 * Static helpers that store and read three values in the app's default SharedPreferences, one key
 * each: a path string and two boolean flags. Each setter writes through apply(), so the matching
 * getter sees the new value at once while the disk write happens in the background.
 */
package com.syvelix.unrar.winrar.unzipfile.ultils;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPreferencesManager {

    private static final String KEY_OPTION_PATH = "option_path";
    private static final String KEY_RATE= "key_rate";
    private static final String KEY_DONE= "key_done";

    public static void setOptionPath(Context context, String path) {
        // Passing null removes the stored path, so the getter then falls back to its default.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_OPTION_PATH, path).apply();
    }

    public static String getOptionPath(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_OPTION_PATH, "");
    }

    public static void setRate(Context context, boolean isRate) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_RATE, isRate).apply();
    }

    public static boolean getRate(Context context) {
        // A flag that was never written reads as false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_RATE, false);
    }

    /**
     * Stores the KEY_DONE flag; it is read back by getDone, which defaults to false.
     */
    public static void setDone(Context context, boolean isDone) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_DONE, isDone).apply();
    }

    public static boolean getDone(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_DONE, false);
    }
}
