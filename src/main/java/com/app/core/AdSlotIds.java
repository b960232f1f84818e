package com.app.core;

/**
 * Splash ad slot ids (and the weather screen's two feed slots). No configuration names them, so
 * they stay empty.
 */
public class AdSlotIds {
    public static final String splashSlotId = "";
    public static final String preloadSlotId = "";
    public static final String FIRST_SLOT_ID = AdSlot2.firstSlotId;
    public static final String SECOND_SLOT_ID = AdSlot2.secondSlotId;
}
