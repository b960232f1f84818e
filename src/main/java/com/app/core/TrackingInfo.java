package com.app.core;

/**
 * Plain mutable data holder with public fields and no logic. Unset fields keep Java's defaults of
 * false, zero or null.
 */
public class TrackingInfo {
    public boolean enabled;
    public boolean resident;
    public String title;
    public String content;
    public boolean dismissible;
    public long duration;
    public boolean silent;
    public String url;
    public int level;
    public String action;
    public long timestamp;
    public int priority;
}
