package com.app.core;

/**
 * What the resident notification shows: the phone's score (style), bar and text colours (0 keeps
 * the layout's own), the six tool icons, a line of text, the time of the last clean and the count
 * since then. A change of look (colours, icons, text) is reported once by isChanged.
 */
public class NotificationStyle {
    private int style;
    private int primaryColor;
    private int secondaryColor;
    private int[] icons = new int[0];
    private String text;
    private long updateTime;
    private int count;
    private boolean changed;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(int color) {
        changed |= color != primaryColor;
        primaryColor = color;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(int color) {
        changed |= color != secondaryColor;
        secondaryColor = color;
    }

    public int[] getIcons() {
        return icons;
    }

    public void setIcons(int[] icons) {
        changed |= !java.util.Arrays.equals(icons, this.icons);
        this.icons = icons;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        changed |= !text.equals(this.text);
        this.text = text;
    }

    public boolean isChanged() {
        boolean result = changed;
        changed = false;
        return result;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
