package com.app.core;

import android.app.Notification;

/** Where the resident notification is shown (CoreService): each call gets it built anew. */
public interface CleanNoticeView {
    void show(Notification notification);

    void update(Notification notification);

    void updateText(Notification notification);

    void updateCount(Notification notification);

    void hide();
}
