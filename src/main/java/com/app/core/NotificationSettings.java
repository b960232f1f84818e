package com.app.core;

/**
 * The resident notification's settings: on or off, and its skin (0 follows the system's colours,
 * 1 the app's dark bar, 2 a light bar). The presenters read them as enabled, skin and style.
 */
public interface NotificationSettings {
    boolean setSwitchOn(boolean isOpen);

    boolean isSwitchOn();

    int getSkinNumber();

    boolean setSkinNumber(int skinNumber);

    void reset();

    default boolean isEnabled() {
        return isSwitchOn();
    }

    default void setEnabled(boolean enabled) {
        setSwitchOn(enabled);
    }

    default int getSkin() {
        return getSkinNumber();
    }

    default void setSkin(int skin) {
        setSkinNumber(skin);
    }

    default int getStyle() {
        return getSkinNumber();
    }
}
