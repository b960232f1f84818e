package com.app.core;

/**
 * Ad slot ids of the Wi-Fi dialog. No configuration names them, so they stay empty.
 */
public class AdSlotConfig {
    public static final String REWARD_SLOT_ID = "";
    public static final String BACKUP_SLOT_ID = "";
    public static final String FEED_SLOT_ID = "";
}
