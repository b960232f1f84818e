package com.app.core;

/**
 * One row of the WeChat/QQ clean list: a category of the chat app's scan. Type 1 rows sit in the
 * clean group and are cleaned from there; type 2 rows open the category's detail page. position
 * is the category's index in its scanner. cleanState: 0 pending, 1 cleaning, 2 done.
 */
public class CleanItem {
    public static final int TYPE_CLEAN = 1;
    public static final int TYPE_DETAIL = 2;

    private final int type;
    private final int position;
    private final String name;
    private final String info;
    private final int icon;
    private long size;
    private boolean selected = true;
    private int cleanState;

    public CleanItem(int type, int position, String name, String info, int icon, long size) {
        this.type = type;
        this.position = position;
        this.name = name;
        this.info = info;
        this.icon = icon;
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public int getIcon() {
        return icon;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getCleanState() {
        return cleanState;
    }

    public void setCleanState(int cleanState) {
        this.cleanState = cleanState;
    }
}
