/*
 * String constants for a push event name and the keys for its event type and position.
 */
package com.app.core;

public class EventKeys {

    public static final String pushEventName = "pushevent";

    public static final String keyEventType = "key_event_type";

    public static final String keyEventPosition = "key_event_position";
}
