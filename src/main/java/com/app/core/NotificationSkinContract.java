package com.app.core;

/** The resident notification's settings screen, as its presenter serves it. */
public interface NotificationSkinContract {
    void onCreate();

    void toggleSwitch();

    void selectSkin(int skin);

    void onDestroy();
}
