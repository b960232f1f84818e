package com.app.core;

/** Real-time protection, which the user turns on in ProtectionActivity. */
public class ProtectionState {
    private static final String KEY_PROTECTION_ON = "key_realtime_protection_on";

    /** The home tab offers protection while it is off. */
    public static boolean isEnabled() {
        return !isOn();
    }

    public static boolean isOn() {
        return SharedPrefs.getDefault(KEY_PROTECTION_ON, false);
    }

    public static void setOn(boolean on) {
        SharedPrefs.putCommitDefault(KEY_PROTECTION_ON, on);
    }
}
