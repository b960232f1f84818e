/*
 * Mutable bean holding a timestamp, name, description, level and a list of SwitchConfig items,
 * with a getter and setter for each field and no validation.
 */
package com.app.core;

import java.util.List;

public class DataHolder {
    private long timestamp;
    private String name;
    private String description;
    private List<SwitchConfig> items;
    private int level;

    public DataHolder() {
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<SwitchConfig> getItems() {
        return this.items;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getItems.
     */
    public void setItems(List<SwitchConfig> items) {
        this.items = items;
    }

    public String getDescription() {
        return this.description;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getLevel() {
        return this.level;
    }
}
