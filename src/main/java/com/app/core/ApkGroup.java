package com.app.core;

import java.util.ArrayList;
import java.util.List;

/** The APK files of one status (EventCode LEVEL_NEWER, LEVEL_SAME, LEVEL_STALE or LEVEL_UNKNOWN). */
public class ApkGroup {
    public final int type;
    public final List<ApkItem> items = new ArrayList<>();

    public ApkGroup(int type) {
        this.type = type;
    }

    public long getSize() {
        long size = 0;
        for (ApkItem item : items) {
            size += item.info.size;
        }
        return size;
    }
}
