package com.app.core;

/**
 * Settings read back as values: the report flag that CleanSettings.setReportEvent stores, the
 * resident notification's settings and look.
 */
public final class Preferences {
    private static final Preferences INSTANCE = new Preferences();

    private Preferences() {
    }

    public static Preferences getInstance() {
        return INSTANCE;
    }

    /** The resident notification's settings (stored in their own file). */
    public static NotificationSettings getNotificationSettings() {
        return new ResidentNotificationSettings();
    }

    /** A fresh look of the resident notification, for its presenter to fill. */
    public static NotificationStyle getStyle() {
        return new NotificationStyle();
    }

    public int getFlagReportEvent() {
        return CleanSettings.getSharedPrefs(AppContext.getContext()).getInt(CleanSettings.flagReportEvent, 0);
    }
}
