package com.app.core;

import com.ll.os.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad slot ids and the news feed's ad ids. slotId is the id the remote config stored (AppViewModel),
 * read once per process; appId is one of the app's app id placeholders; no configuration names the
 * other slots or channel lists, so they stay empty.
 */
public class AdSlot2 {
    public static String slotId = SettingsStore.INSTANCE.getString(PrefKeys.INSTANCE.idKey(), "");

    public static final String SLOT_PRIMARY = "";
    public static final String SLOT_SECONDARY = "";
    public static final String exitApp = "";
    public static final String feedSlot = "";
    public static final String FEED = "";
    public static final String RESULT = "";
    public static final String RESULT_PAGE = "";
    public static final String REWARD_VIDEO = "";
    public static final String unlockSlot = "";
    public static final String slot = "";
    public static final String firstSlotId = "";
    public static final String secondSlotId = "";
    public static final String DEEP_CLEAN_TOP = "";
    public static final String DEEP_CLEAN_BOTTOM = "";
    public static final String topSlot = "";
    public static final String bottomSlot = "";
    public static final String bannerSlot = "";
    public static final String scanPage = "";
    public static final String banner = "";
    public static final String CLEAN_NATIVE = "";
    public static final String CLEAN_BANNER = "";

    /** The news feed's content/ad ids and channel lists. */
    public static final String appId = App.APP_ID_TWO;
    public static final String bannerSlotId = "";
    public static final String bannerTopSlotId = "";
    public static final String cpuSlotId = "";
    public static final String subChannelId = "";
    public static final List<Integer> channelCodes = new ArrayList<>();
    public static final List<Integer> channelTypes = new ArrayList<>();
}
