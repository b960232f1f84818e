package com.app.core;

import java.util.ArrayList;
import java.util.List;

/** What the WeChat/QQ clean list shows: the clean group and the rows that open a detail page. */
public class TencentData {
    private CleanGroup group;
    private List<CleanItem> items = new ArrayList<>();

    public CleanGroup getGroup() {
        return group;
    }

    public List<CleanItem> getItems() {
        return items;
    }

    void set(CleanGroup group, List<CleanItem> items) {
        this.group = group;
        this.items = items;
    }
}
