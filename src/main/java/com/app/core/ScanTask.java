package com.app.core;

import java.io.File;
import java.util.ArrayList;

/**
 * One scan of the chat-app cleaner: it walks folders (relative to the storage root) for files with
 * the given extensions (all files when there are none), puts them into one group per folder of
 * its category and then reports its code (priority) to the listener.
 */
public class ScanTask<T extends DirectoryEntry> {
    protected final T entry;
    protected final String[] filters;
    protected final String[] directories;
    public int priority;
    private ScanListener2 listener;
    private long delay;

    public ScanTask(T entry, String[] filters, String[] directories) {
        this.entry = entry;
        this.filters = filters;
        this.directories = directories;
    }

    /** Each folder is resolved against the storage root and scanned; results are reported once. */
    public void scanDirectories(T entry, String[] filters, String[] directories) {
        if (entry == null || directories == null || !canScan()) {
            return;
        }
        ArrayList<JunkGroup> groups = new ArrayList<>();
        for (String directory : directories) {
            scanFile(entry, new File(StoragePaths.ROOT + directory), groups, filters);
        }
        reportResults(groups, entry);
    }

    public void setListener(ScanListener2 listener) {
        this.listener = listener;
    }

    /** Time to wait before scanning, in ms. */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    /** Scans on a background thread after the delay. */
    public void execute() {
        ThreadUtils.execute(() -> {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                return;
            }
            scanDirectories(entry, filters, directories);
        });
    }

    public boolean canScan() {
        return "mounted".equals(android.os.Environment.getExternalStorageState());
    }

    /** Adds the matching files under dir to a group named after dir. */
    public void scanFile(T entry, File dir, ArrayList<JunkGroup> groups, String[] filters) {
        JunkGroup group = new JunkGroup();
        group.setName(dir.getName());
        collect(dir, group, filters);
        if (!group.isEmpty()) {
            groups.add(group);
        }
    }

    private void collect(File file, JunkGroup group, String[] filters) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collect(child, group, filters);
            }
        } else if (file.isFile() && matches(file.getName().toLowerCase(), filters)) {
            FileItem item = new FileItem(file.getAbsolutePath(), file.lastModified(), file.length());
            item.priority = priority;
            group.addItem(item);
            if (listener != null) {
                listener.update();
            }
        }
    }

    private static boolean matches(String name, String[] filters) {
        if (filters == null || filters.length == 0) {
            return true;
        }
        for (String ext : filters) {
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /** The groups go to the category, its size grows by theirs, and the task's code is reported. */
    public void reportResults(ArrayList<JunkGroup> groups, T entry) {
        long size = 0;
        for (JunkGroup group : groups) {
            entry.addChild(group);
            size += group.getTotalSize();
        }
        entry.setTotalSize(entry.getTotalSize() + size);
        if (listener != null) {
            listener.onProgressChanged(priority);
        }
    }
}
