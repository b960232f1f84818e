package com.app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class holds a list of {@link FileItem}s in the same group, identified by the title
 * 数据类
 */
public class JunkGroup implements Cloneable {

    /**
     * File items
     */
    private List<FileItem> items;

    /**
     * Title of this group
     */
    private String name;

    /**
     * Total size of this group
     */
    private long totalSize;

    /**
     * Whether this group is expanded
     */
    private boolean expanded;

    /**
     * Whether the whole group is ticked
     */
    private boolean checked;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setExpanded(boolean isExpanded) {
        expanded = isExpanded;
    }

    /**
     * Copies the item list and clones each FileItem, so changing checked state on the copy leaves
     * the original untouched. The items list must be an ArrayList or the casts throw. If cloning
     * is refused, this same object is returned, not a copy.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
            if (items != null) {
                ArrayList<FileItem> list = (ArrayList<FileItem>) items;
                ArrayList<FileItem> fileItemList = (ArrayList<FileItem>) list.clone();
                for (int i = 0; i < list.size(); i++) {
                    fileItemList.set(i, (FileItem) list.get(i).clone());
                }
                ((JunkGroup) o).items = fileItemList;
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return this;
        }
        return o;
    }

    /**
     * Add item to this group
     */
    public void addItem(FileItem item) {
        // Null items are ignored and do not change the total size.
        if (item == null) {
            return;
        }

        if (items == null) {
            items = new ArrayList<FileItem>();
        }

        items.add(item);

        // The total is kept as a running sum here; setItems and setTotalSize do not recompute it.
        totalSize += item.size;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Remove all the checked items in this group and reduce its total size at the same time
     */
    public void removeChecked(SizeListener listener) {
        if (items == null || items.isEmpty()) {
            return;
        }

        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // list.
        Iterator<FileItem> iter = items.iterator();
        FileItem item;
        long size;
        while (iter.hasNext()) {
            item = iter.next();
            if (item.checked) {
                // 选中后，移除掉文件实体项，更新下部分数量
                size = item.size;
                totalSize -= size;
                if (listener != null) {
                    // The listener is told each removed item's size, one call per item.
                    listener.onSizeRemoved(size);
                }
                iter.remove();// 在这里移除掉了
            }
        }

        // The total can drop below zero if it was set lower than the sum of the items, so it is
        // clamped at zero.
        if (totalSize < 0) {
            totalSize = 0;
        }
    }

    /**
     * Called when {@link FileItem} is removed, reduce this group's total size
     * 内部接口
     */
    public static interface SizeListener {
        public void onSizeRemoved(long size);
    }// 监听，观察对文件的接口

    /**
     * @return the totalSize
     */
    public long getTotalSize() {
        return totalSize;
    }

    /**
     * @return the items
     */
    public List<FileItem> getItems() {
        return items;
    }

    /**
     * @param items the items to set
     */
    public void setItems(List<FileItem> items) {
        this.items = items;
    }

    /**
     * @param totalSize the totalSize to set
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * @param name the title to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the title
     */
    public String getName() {
        return name;
    }
}
