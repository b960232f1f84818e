/*
 * Static helpers that read and write typed values in SharedPreferences, either in a named private
 * file or in the app's default preferences file. Every call first resolves the preferences through
 * AppContext, and if no context is set yet, writes report false and reads fall back to a default
 * instead of failing. Writes use commit, so they run synchronously on the calling thread and their
 * boolean is the persisted outcome. The string constants name preference files that callers can
 * pass as prefsName.
 */
package com.app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSettings {
    /**
     * File names for getPrefs; each maps to its own private preferences file, so the same key in
     * two files holds two separate values.
     */
    public static final String SETTINGS_PREFS = "settings";

    public static final String MIDNAV_ICONS_PREFS = "midnavigation_iconsinfo";

    public static final String ACCOUNT_PREFS = "account";

    public static final String SPECIAL_APP_LIST_PREFS = "specialAppListData";

    public static final String GUIDE_PREFS = "guide";

    /**
     * Returns null while AppContext has no context. The named-file helpers then return false from
     * writes and the given default from reads.
     */
    public static SharedPreferences getPrefs(String prefsName) {
        if (AppContext.getContext() == null) {
            return null;
        }
        return AppContext.getContext().getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
    }

    /**
     * Same null rule as getPrefs, but resolves the app-wide default preferences file through
     * PreferenceManager.
     */
    public static SharedPreferences getDefaultPrefs() {
        if (AppContext.getContext() == null) {
            return null;
        }
        return PreferenceManager.getDefaultSharedPreferences(AppContext
                .getContext());
    }

    /**
     * Returns true only when the preferences exist and commit reports success; for example, before
     * AppContext has a context, putLong(SETTINGS_PREFS, key, 5) writes nothing and returns false.
     */
    public static boolean putLong(String prefsName, String key, long value) {
        SharedPreferences prefs = getPrefs(prefsName);
        if (prefs == null) {
            return false;
        }
        return prefs.edit().putLong(key, value).commit();
    }

    /**
     * A stored value of another type under the same key makes SharedPreferences throw
     * ClassCastException rather than return defaultValue.
     */
    public static long getLong(String prefsName, String key, long defaultValue) {
        SharedPreferences prefs = getPrefs(prefsName);
        if (prefs != null) {
            return prefs.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    public static boolean putInt(String prefsName, String key, int value) {
        SharedPreferences prefs = getPrefs(prefsName);
        if (prefs == null) {
            return false;
        }
        return prefs.edit().putInt(key, value).commit();
    }

    public static int getInt(String prefsName, String key, int defaultValue) {
        SharedPreferences prefs = getPrefs(prefsName);
        if (prefs != null) {
            return prefs.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public static boolean putString(String prefsName, String key,
                                     String value) {
        SharedPreferences prefs = getPrefs(prefsName);
        if (prefs == null) {
            return false;
        }
        return prefs.edit().putString(key, value).commit();
    }

    public static String getString(String prefsName, String key,
                                   String defaultValue) {
        SharedPreferences prefs = getPrefs(prefsName);
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        }
        return defaultValue;
    }

    public static boolean putBoolean(String prefsName, String key,
                                      boolean value) {
        SharedPreferences prefs = getPrefs(prefsName);
        if (prefs == null) {
            return false;
        }
        return prefs.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String prefsName, String key,
                                     boolean defaultValue) {
        SharedPreferences prefs = getPrefs(prefsName);
        if (prefs != null) {
            return prefs.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Removing an absent key still commits; false means either no context or a failed commit.
     */
    public static boolean removeKey(String prefsName, String key) {
        SharedPreferences prefs = getPrefs(prefsName);
        if (prefs == null) {
            return false;
        }
        return prefs.edit().remove(key).commit();
    }

    /**
     * The putDefault writers mirror the named-file writers against the default preferences file,
     * with the same false result when no context exists.
     */
    public static boolean putDefaultString(String key, String value) {
        SharedPreferences prefs = getDefaultPrefs();
        if (prefs == null)
            return false;
        return prefs.edit().putString(key, value).commit();
    }

    public static boolean putDefaultBoolean(String key, boolean value) {
        SharedPreferences prefs = getDefaultPrefs();
        if (prefs == null)
            return false;
        return prefs.edit().putBoolean(key, value).commit();
    }

    public static boolean putDefaultInt(String key, int value) {
        SharedPreferences prefs = getDefaultPrefs();
        if (prefs == null)
            return false;
        return prefs.edit().putInt(key, value).commit();
    }

    public static boolean putDefaultLong(String key, long value) {
        SharedPreferences prefs = getDefaultPrefs();
        if (prefs == null)
            return false;
        return prefs.edit().putLong(key, value).commit();
    }

    /**
     * Integer.MIN_VALUE serves as the missing marker, both when the key is absent and when no
     * context exists, so a caller cannot tell a stored Integer.MIN_VALUE apart from no value.
     */
    public static int getDefaultInt(String key) {
        SharedPreferences prefs = getDefaultPrefs();
        return prefs != null ? prefs.getInt(key, Integer.MIN_VALUE)
                : Integer.MIN_VALUE;
    }

    public static int getDefaultInt(String key, int defaultValue) {
        SharedPreferences prefs = getDefaultPrefs();
        return prefs != null ? prefs.getInt(key, defaultValue) : defaultValue;
    }

    /**
     * Falls back to false for an absent key or a missing context.
     */
    public static boolean getDefaultBoolean(String key) {
        SharedPreferences prefs = getDefaultPrefs();
        return prefs != null ? prefs.getBoolean(key, false) : false;
    }

    public static boolean getDefaultBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = getDefaultPrefs();
        return prefs != null ? prefs.getBoolean(key, defaultValue)
                : defaultValue;
    }

    /**
     * Returns an empty string rather than null when the key is absent or no context exists.
     */
    public static String getDefaultString(String key) {
        SharedPreferences prefs = getDefaultPrefs();
        return prefs != null ? prefs.getString(key, "") : "";
    }

    public static String getDefaultString(String key, String defaultValue) {
        SharedPreferences prefs = getDefaultPrefs();
        return prefs != null ? prefs.getString(key, defaultValue)
                : defaultValue;
    }

    /**
     * With no context, defaultValue is returned without touching any file.
     */
    public static long getDefaultLong(String key, long defaultValue) {
        SharedPreferences prefs = getDefaultPrefs();
        return prefs != null ? prefs.getLong(key, defaultValue) : defaultValue;
    }

}
