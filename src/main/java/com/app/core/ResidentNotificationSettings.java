/*
 * Stores resident-notification settings in the resident_notification preferences through
 * AppSettings: a switch that reads true until set, a skin number that reads 0 until set, and an
 * auto-open flag that reads false until set. Setters return the boolean from the underlying write.
 */
package com.app.core;

import android.content.SharedPreferences;

public class ResidentNotificationSettings implements NotificationSettings {
    private static final String KEY_SKIN_NUMBER = "skin_number";
    private static final String KEY_SWITCH_STATUS = "switch_status";
    private static final String KEY_AUTO_OPEN_RESIDENT = "auto_open_resident";
    private static final String PREFS_NAME = "resident_notification";

    @Override
    public boolean setSwitchOn(boolean isOpen) {
        return putBoolean(KEY_SWITCH_STATUS, isOpen);
    }

    @Override
    public int getSkinNumber() {
        return getInt(KEY_SKIN_NUMBER);
    }

    @Override
    public boolean isSwitchOn() {
        return getBoolean(KEY_SWITCH_STATUS);
    }

    @Override
    public boolean setSkinNumber(int skinNumber) {
        return putInt(KEY_SKIN_NUMBER, skinNumber);
    }

    private boolean getBoolean(String key) {
        return AppSettings.getBoolean(PREFS_NAME, key, true);
    }

    private int getInt(String key) {
        return AppSettings.getInt(PREFS_NAME, key, 0);
    }

    /**
     * Writes with commit, which saves synchronously and returns whether it succeeded; gives false
     * when AppSettings returns no preferences object.
     */
    private boolean putBoolean(String key, boolean value) {
        SharedPreferences pref = AppSettings.getPrefs(PREFS_NAME);
        if (pref != null) {
            return pref.edit().putBoolean(key, value).commit();
        }
        return false;
    }

    private boolean putInt(String key, int value) {
        return AppSettings.putInt(PREFS_NAME, key, value);
    }

    /**
     * Has no effect; stored values stay as they are.
     */
    @Override
    public void reset() {
    }

    private boolean readAutoOpenResident() {
        return AppSettings.getBoolean(PREFS_NAME, KEY_AUTO_OPEN_RESIDENT, false);
    }

    /**
     * Writes true under the auto-open key and returns the result of AppSettings.putBoolean.
     */
    private boolean isAutoOpenResidentEnabled() {
        return AppSettings.putBoolean(PREFS_NAME, KEY_AUTO_OPEN_RESIDENT, true);
    }

}
