package com.app.core;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Preloaded feed ads by cache key (slot id + width + height), and the eCPM of the last ad shown.
 */
public class AdCache {
    private static final AdCache INSTANCE = new AdCache();
    private final Map<String, List<TTFeedAd>> ads = new HashMap<>();
    public int lastEcpm;

    public static AdCache getInstance() {
        return INSTANCE;
    }

    public synchronized int getCount(String key) {
        List<TTFeedAd> list = ads.get(key);
        return list == null ? 0 : list.size();
    }

    public synchronized void putAds(String key, List<TTFeedAd> list) {
        List<TTFeedAd> cached = ads.get(key);
        if (cached == null) {
            ads.put(key, cached = new ArrayList<>());
        }
        cached.addAll(list);
    }
}
