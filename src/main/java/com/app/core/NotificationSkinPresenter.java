/*
 * Connects stored notification settings to a skin-selection view. onCreate clears the view and
 * then shows the switch state and the current skin. toggleSwitch flips the enabled flag and
 * redraws the switch. selectSkin stores an index from 0 to 2 and redraws the title, preview and
 * selection. The field named settings holds the view and skinSettings holds the stored settings;
 * if either is null, each public call does nothing.
 */
package com.app.core;

import com.ll.lib.appclean.R;

public class NotificationSkinPresenter implements NotificationSkinContract {
    private NotificationSkinView settings;
    private NotificationSettings skinSettings;

    public NotificationSkinPresenter(NotificationSkinView view) {
        this.settings = view;
        // The settings object is fetched once, when the presenter is constructed.
        this.skinSettings = Preferences.getNotificationSettings();
    }

    @Override // com.app.core.NotificationSkinContract
    public void onCreate() {
        refreshView();
    }

    @Override // com.app.core.NotificationSkinContract
    public void toggleSwitch() {
        if (this.skinSettings != null && this.settings != null) {
            this.skinSettings.setEnabled(!this.skinSettings.isEnabled());
            updateSwitchState();
        }
    }

    @Override // com.app.core.NotificationSkinContract
    public void selectSkin(int skin) {
        // Out-of-range values such as -1 or 3 are ignored without being stored.
        if (this.skinSettings == null || this.settings == null || skin < 0 || skin > 2) {
            return;
        }
        this.skinSettings.setSkin(skin);
        applySkin();
    }

    @Override // com.app.core.NotificationSkinContract
    public void onDestroy() {
    }

    private void refreshView() {
        if (this.skinSettings != null && this.settings != null) {
            this.settings.clear();
            updateSwitchState();
            applySkin();
        }
    }

    private void applySkin() {
        int skin = this.skinSettings.getSkin();
        // Skins 0 and 2 share the dark preview and skin 1 uses the light one. A stored value
        // outside 0 to 2 sets no title or preview but is still passed to setSelectedSkin.
        switch (skin) {
            case 0:
                this.settings.setTitle(R.string.notification_skin_1);
                this.settings.setPreview(R.drawable.preview_dark);
                break;
            case 1:
                this.settings.setTitle(R.string.notification_skin_2);
                this.settings.setPreview(R.drawable.preview_light);
                break;
            case 2:
                this.settings.setTitle(R.string.notification_skin_3);
                this.settings.setPreview(R.drawable.preview_dark);
                break;
        }
        this.settings.setSelectedSkin(skin);
    }

    private void updateSwitchState() {
        // When enabled, the open switch image and the main text color are shown with flag true;
        // when disabled, the closed image and the notification content color are shown with false.
        if (this.skinSettings.isEnabled()) {
            this.settings.setSwitchImage(R.drawable.setting_open);
            this.settings.setContentColor(R.color.main_text_color, true);
            return;
        }
        this.settings.setSwitchImage(R.drawable.setting_close);
        this.settings.setContentColor(R.color.notification_content_text_color, false);
    }
}
