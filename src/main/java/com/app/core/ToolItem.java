package com.app.core;

import android.net.Uri;

/**
 * A tool offered on a result page. type picks what a tap opens (ToolItemViewBinder): 1 the
 * deep-clean checklist, 2 WeChat clean, 3 APK files, 4 video clean, 5 junk clean.
 */
public class ToolItem {
    public Uri iconUri;
    public String title;
    public String description;
    public String buttonText;
    public String message;
    public int type;
    /** Done recently: the row shows a tick and ignores taps. */
    public boolean completed;

    public ToolItem(int type, Uri iconUri, String title, String description, String buttonText, boolean completed) {
        this.type = type;
        this.iconUri = iconUri;
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.completed = completed;
    }
}
