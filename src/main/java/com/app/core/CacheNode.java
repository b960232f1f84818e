/*
 * Holds an ordered list of ProgressReporter categories that callers fill with add, empty with
 * reset and read by index or whole.
 */
package com.app.core;

import java.util.ArrayList;
import java.util.List;

/** The categories of one picture or chat-app scan. */
public class CacheNode {
    private final List<ProgressReporter> items = new ArrayList<>();

    public void add(ProgressReporter item) {
        items.add(item);
    }

    public void reset() {
        items.clear();
    }

    /**
     * The live list itself, so changes made through it show in getCount and getTotalSize.
     */
    public List<ProgressReporter> getItems() {
        return items;
    }

    public ProgressReporter getItem(int index) {
        return items.get(index);
    }

    public int getCount() {
        return items.size();
    }

    public long getTotalSize() {
        long total = 0;
        for (ProgressReporter item : items) {
            total += item.getTotalSize();
        }
        return total;
    }
}
