package com.app.core;

/** The settings screen of the resident notification (NotificationSettingsActivity). */
public interface NotificationSkinView {
    /** Set up before the state is shown. */
    void clear();

    void setTitle(int textRes);

    void setPreview(int drawableRes);

    void setSelectedSkin(int skin);

    void setSwitchImage(int drawableRes);

    /** The skin row's text colour, and whether it can be picked (only while switched on). */
    void setContentColor(int colorRes, boolean enabled);
}
