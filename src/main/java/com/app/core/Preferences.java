package com.app.core;

/** Settings read back as values: the report flag that CleanSettings.setReportEvent stores. */
public final class Preferences {
    private static final Preferences INSTANCE = new Preferences();

    private Preferences() {
    }

    public static Preferences getInstance() {
        return INSTANCE;
    }

    public int getFlagReportEvent() {
        return CleanSettings.getSharedPrefs(AppContext.getContext()).getInt(CleanSettings.flagReportEvent, 0);
    }
}
