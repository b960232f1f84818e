package com.app.core;

import java.util.ArrayList;
import java.util.List;

/** The group of the WeChat/QQ clean list whose selected children one tap cleans. */
public class CleanGroup {
    private final String name;
    private final List<CleanItem> children = new ArrayList<>();

    public CleanGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<CleanItem> getChildren() {
        return children;
    }

    /** Size of the selected children not cleaned yet. */
    public long getSelectedSize() {
        long size = 0;
        for (CleanItem child : children) {
            if (child.isSelected() && child.getCleanState() != 2) {
                size += child.getSize();
            }
        }
        return size;
    }
}
