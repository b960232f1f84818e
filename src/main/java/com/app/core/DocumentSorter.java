package com.app.core;

import java.util.Comparator;

/** Orders file entries (TrackingInfo: action = name, duration = size, timestamp = modified). */
public class DocumentSorter {
    public enum SortType {
        name, size, date
    }

    /** By date: newest first; by size: largest first; by name: alphabetical. */
    public Comparator<TrackingInfo> comparator(SortType type) {
        switch (type) {
            case size:
                return (a, b) -> Long.compare(b.duration, a.duration);
            case name:
                return (a, b) -> String.valueOf(a.action).compareToIgnoreCase(String.valueOf(b.action));
            default:
                return (a, b) -> Long.compare(b.timestamp, a.timestamp);
        }
    }

    public Comparator<TrackingInfo> getComparator(SortType type) {
        return comparator(type);
    }
}
