/*
 * Holds the junk groups found under one scanned directory, on top of the size, count and label
 * data passed to ProgressReporter. Groups are added one at a time or replaced as a whole list.
 * isSuccessful reports whether every group is empty. copyChildren hands out a new list in which
 * each group is cloned, so a caller can change that list without touching this one.
 */
package com.app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DirectoryEntry extends ProgressReporter {
    public List<JunkGroup> children = new ArrayList();

    public DirectoryEntry(String packageName, long size, int count, String dangreousIcon, String dangreousMessage) {
        super(packageName, size, count, dangreousIcon, dangreousMessage);
    }

    public void setChildren(List<JunkGroup> children) {
        this.children = children;
    }

    public List<JunkGroup> getChildren() {
        return this.children;
    }


    @Override
    public boolean isSuccessful() {
        if (this.children.isEmpty()) {
            return true;
        }
        for (JunkGroup group : this.children) {
            if (!group.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public void addChild(JunkGroup child) {
        this.children.add(child);
    }

    public List<JunkGroup> copyChildren() {
        List<JunkGroup> children = this.children;
        // The cast requires the list to be an ArrayList, as the field's initial value is. A list
        // of another type passed to setChildren would throw ClassCastException here.
        ArrayList<JunkGroup> childList = (ArrayList) children;
        if (children == null) {
            return Collections.emptyList();
        }
        ArrayList<JunkGroup> copy = (ArrayList) childList.clone();
        for (int i = 0; i < childList.size(); i++) {
            copy.set(i, (JunkGroup) childList.get(i).clone());
        }
        return copy;
    }

    /**
     * Returns the first child whose getName equals name. It returns null when name is null or when
     * no child matches.
     */
    public JunkGroup findChildByName(String name) {
        if (name != null) {
            for (JunkGroup child : this.children) {
                if (name.equals(child.getName())) {
                    return child;
                }
            }
            return null;
        }
        return null;
    }
}
