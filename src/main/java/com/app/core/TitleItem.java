package com.app.core;

/** A section title in a result page's list. */
public class TitleItem {
    public String title;

    public TitleItem(String title) {
        this.title = title;
    }
}
