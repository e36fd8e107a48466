/*
 * A single shared instance reads and writes typed values in private SharedPreferences files chosen
 * per call. Each file is reached through the application instance, so PbMobileApplication.onCreate
 * must have run first.
 */
package com.galrero.commutils.fileutils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrero.pbmobile.PbMobileApplication;

/** The app's preferences, one SharedPreferences file per name. */
public class PbPreferenceEngine {

    private static final PbPreferenceEngine INSTANCE = new PbPreferenceEngine();

    public static PbPreferenceEngine getInstance() {
        return INSTANCE;
    }

    /**
     * The file is looked up again on every call, and nothing is held here.
     */
    private SharedPreferences prefs(String file) {
        return PbMobileApplication.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public String getString(String file, String key, String def) {
        return prefs(file).getString(key, def);
    }

    public void saveString(String file, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after returns the new value.
        prefs(file).edit().putString(key, value).apply();
    }

    public int getInt(String file, String key, int def) {
        return prefs(file).getInt(key, def);
    }

    public void saveInt(String file, String key, int value) {
        prefs(file).edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String file, String key, boolean def) {
        return prefs(file).getBoolean(key, def);
    }
}
