package com.app.core;

import org.greenrobot.eventbus.EventBus;

/** The app's one event bus. */
public final class EventBusHolder {
    private EventBusHolder() {
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
