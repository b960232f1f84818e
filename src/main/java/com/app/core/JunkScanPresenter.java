/*
 * Scans external storage for hidden videos, images, documents, other hidden files and empty
 * folders, and lets the user mark results and delete them. rescan builds the shared groups list
 * plus the totalSize and selectedSize byte counters, and the toggle methods change selection flags
 * and selectedSize from the calling thread. startScan and deleteSelected run their work through
 * ThreadUtils.runInBackground and report back only by posting integer codes to ScanHandler, which
 * calls the matching private report method on the handler's thread. Calling onDestroy drops the
 * view and handler, so any message or report that comes later does nothing.
 */
package com.app.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each group holds rows of up to three files (primary, secondary, tertiary), and most methods walk
 * all three slots in that order.
 */
public class JunkScanPresenter implements JunkScanContract {

    /**
     * Set to null by onDestroy; every report method returns early when it is null.
     */
    private ScanView view;
    /**
     * Background tasks reach this only through sendMessage, which copies it into a local before
     * the null check.
     */
    private ScanHandler handler;

    private MiscFileScanner fileScanner;
    private ImageScanner imageScanner;
    private DocumentScanner documentScanner;
    private OtherHiddenScanner otherScanner;
    private EmptyFolderScanner emptyFolderScanner;

    /**
     * Copy-on-write, so the view can iterate it while a background rescan or delete adds or
     * removes groups.
     */
    private List<FileGroup> groups;
    /**
     * Byte total of all groups found. Scans add to it, deleteItem and removed groups subtract from
     * it, and empty folders add nothing.
     */
    private long totalSize;
    /**
     * Bytes currently marked for deletion. It is changed only through adjustSelectedSize by the
     * toggles, and rescan and startScan reset it to zero.
     */
    private long selectedSize;
    public JunkScanPresenter(ScanView view) {
        this.groups = new CopyOnWriteArrayList<>();
        this.view = view;
        // The no-argument Handler constructor binds to the calling thread's Looper, so the
        // presenter must be built on a thread that has one, normally the main thread.
        this.handler = new ScanHandler(this);
        this.fileScanner = new MiscFileScanner();
        this.imageScanner = new ImageScanner();
        this.documentScanner = new DocumentScanner();
        this.otherScanner = new OtherHiddenScanner();
        this.emptyFolderScanner = new EmptyFolderScanner();
        this.selectedSize = 0L;
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending message and every delayed Runnable, including the
            // second refresh posted by toggleGroup.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        view = null;
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the presenter
     * alive. Once the presenter is collected, messages are dropped.
     */
    public static class ScanHandler extends Handler {
        private WeakReference<JunkScanPresenter> presenter;
        private static final int MSG_NOTIFY_GROUPS = 4;
        private static final int MSG_SHOW_TOTAL = 2;
        private static final int MSG_CLOSE = 1;
        private static final int MSG_REFRESH = 5;
        private static final int MSG_REPORT_TOTAL = 3;
        private static final int MSG_REPORT_GROUPS = 6;

        private static final int MSG_SIZE_CHANGED = 7;

        private ScanHandler(JunkScanPresenter p) {
            this.presenter = new WeakReference<>(p);
        }

        @Override
        public void handleMessage(Message msg) {
            JunkScanPresenter p = presenter.get();
            if (p == null) {
                return;
            }
            int what = msg.what;
            if (what == MSG_CLOSE) {
                p.close();
            } else if (what == MSG_SHOW_TOTAL) {
                p.showTotalSize();
            } else if (what == MSG_REPORT_TOTAL) {
                p.reportTotalsAndGroups();
            } else if (what == MSG_NOTIFY_GROUPS) {
                // Only MSG_NOTIFY_GROUPS carries a payload: the group index boxed in obj. Any
                // other payload type is ignored.
                if (msg.obj instanceof Integer) {
                    p.notifyGroupsChanged((Integer) msg.obj);
                }
            } else if (what == MSG_REFRESH) {
                p.updateSummary();
            } else if (what == MSG_REPORT_GROUPS) {
                p.reportGroupsAndTotal();
            } else if (what == MSG_SIZE_CHANGED) {
                p.reportSelectedSize();
            }
        }
    }

    /**
     * MSG_CLOSE is queued before the scan starts, so view.close runs first. The background task's
     * messages then arrive in send order: the total from rescan, then the total with groups, then
     * the summary.
     */
    @Override
    public void startScan() {
        if (handler != null) {
            handler.sendEmptyMessage(ScanHandler.MSG_CLOSE);
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                rescan();
                // Reset a second time after rescan so the next report shows no selection.
                selectedSize = 0;
                sendMessage(ScanHandler.MSG_REPORT_TOTAL);
                sendMessage(ScanHandler.MSG_REFRESH);
            }
        });
    }

    /**
     * Only groups that have at least one row can expand. The group index is posted so the view can
     * refresh that single group.
     */
    @Override
    public void toggleExpand(int groupIndex) {
        if (groupIndex < 0 || groupIndex >= groups.size()) {
            return;
        }
        FileGroup g = groups.get(groupIndex);
        if (g == null) return;
        if (g.items == null || g.items.size() <= 0) {
            return;
        }
        g.expanded = !g.expanded;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(ScanHandler.MSG_NOTIFY_GROUPS, groupIndex));
        }
    }

    /**
     * Flips the group flag. When FileUtils2.isSelectable allows it and there are rows, the new
     * flag is pushed to every file, and each file's size is added to or taken from selectedSize.
     * For example, selecting a group holding 100- and 300-byte files adds 400. Otherwise the
     * group's own size is counted as one unit.
     */
    @Override
    public void toggleGroup(int groupIndex) {
        if (groupIndex < 0 || groupIndex >= groups.size()) {
            return;
        }
        FileGroup g = groups.get(groupIndex);
        if (g == null) return;
        boolean next = !g.selected;
        g.selected = next;
        boolean selectable = FileUtils2.isSelectable(g);
        if (selectable && g.items != null && g.items.size() > 0) {
            for (FileChild row : g.items) {
                if (row == null) continue;
                FileInfo fi1 = row.primary;
                if (fi1 != null) {
                    fi1.markedForDelete = next;
                    adjustSelectedSize(next, fi1.size);
                }
                FileInfo fi2 = row.secondary;
                if (fi2 != null) {
                    fi2.markedForDelete = next;
                    adjustSelectedSize(next, fi2.size);
                }
                FileInfo fi3 = row.tertiary;
                if (fi3 != null) {
                    fi3.markedForDelete = next;
                    adjustSelectedSize(next, fi3.size);
                }
            }
        } else {
            adjustSelectedSize(next, g.size);
        }
        // Requests one refresh now and one 100 ms later. The delayed one is skipped if onDestroy
        // has cleared the handler in the meantime.
        if (handler != null) {
            handler.sendEmptyMessage(ScanHandler.MSG_REFRESH);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.sendEmptyMessage(ScanHandler.MSG_REFRESH);
                    }
                }
            }, 100);
        }
    }

    /**
     * Column 0, 1 or 2 picks the primary, secondary or tertiary slot. Any other column, or an
     * empty slot, leaves everything unchanged.
     */
    @Override
    public void toggleItem(int groupIndex, int rowIndex, int columnIndex) {
        if (groupIndex < 0 || rowIndex < 0 || columnIndex < 0 || groupIndex >= groups.size()) {
            return;
        }
        FileGroup g = groups.get(groupIndex);
        if (g == null) return;
        List<FileChild> rows = g.items;
        if (rows == null || rowIndex >= rows.size()) {
            return;
        }
        FileChild row = g.items.get(rowIndex);
        if (row == null) return;
        FileInfo target = null;
        if (columnIndex == 0) {
            target = row.primary;
        } else if (columnIndex == 1) {
            target = row.secondary;
        } else if (columnIndex == 2) {
            target = row.tertiary;
        }
        if (target == null) {
            return;
        }
        // When the whole group was selected, clicking one file unmarks it and subtracts its size,
        // marks every other file in the group, and clears the group flag. The other files' sizes
        // are not added here.
        if (g.selected) {
            target.markedForDelete = false;
            adjustSelectedSize(false, target.size);
            for (FileChild r : g.items) {
                if (r == null) continue;
                FileInfo fi1 = r.primary;
                if (fi1 != null && fi1 != target) {
                    fi1.markedForDelete = true;
                }
                FileInfo fi2 = r.secondary;
                if (fi2 != null && fi2 != target) {
                    fi2.markedForDelete = true;
                }
                FileInfo fi3 = r.tertiary;
                if (fi3 != null && fi3 != target) {
                    fi3.markedForDelete = true;
                }
            }
            g.selected = false;
        } else {
            // Otherwise the file's mark is flipped and its size moved. The group flag then becomes
            // true only if every non-null file is marked; the scan stops at the first unmarked
            // file. For example, with files A and B, marking A alone leaves the group unselected,
            // and marking B as well selects it.
            boolean next = !target.markedForDelete;
            target.markedForDelete = next;
            adjustSelectedSize(next, target.size);
            boolean allSelected = true;
            for (FileChild r : g.items) {
                if (r == null) continue;
                FileInfo fi1 = r.primary;
                if (fi1 != null && !fi1.markedForDelete) {
                    allSelected = false;
                    break;
                }
                FileInfo fi2 = r.secondary;
                if (fi2 != null && !fi2.markedForDelete) {
                    allSelected = false;
                    break;
                }
                FileInfo fi3 = r.tertiary;
                if (fi3 != null && !fi3.markedForDelete) {
                    allSelected = false;
                    break;
                }
            }
            g.selected = allSelected;
        }
        if (handler != null) {
            handler.sendEmptyMessage(ScanHandler.MSG_REFRESH);
        }
    }

    /**
     * Does nothing when no scan results exist. After the background delete, MSG_SIZE_CHANGED
     * reports the current selectedSize.
     */
    @Override
    public void deleteSelected() {
        if (groups.size() <= 0) {
            return;
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                deleteSelectedFiles();
                sendMessage(ScanHandler.MSG_SIZE_CHANGED);
            }
        });
    }

    /**
     * Groups are appended in a fixed order (videos, images, documents, other hidden files, empty
     * folders), and any category with no results is skipped. The total is posted once all five
     * have been added.
     */
    private void rescan() {
        groups.clear();
        totalSize = 0;
        selectedSize = 0;
        addHiddenVideos();
        addHiddenImages();
        addHiddenDocuments();
        addOtherHiddenFiles();
        addEmptyFolders();
        sendMessage(ScanHandler.MSG_SHOW_TOTAL);
    }

    /** Reads handler once, as onDestroy may clear it from the UI thread while a background task runs. */
    private void sendMessage(int what) {
        ScanHandler h = handler;
        if (h != null) {
            h.sendEmptyMessage(what);
        }
    }

    /**
     * Pushes the whole list and then flags one index as changed; the order lets the view redraw
     * that group from the fresh list.
     */
    private void notifyGroupsChanged(int groupIndex) {
        if (view == null) return;
        view.showGroups(groups);
        view.notifyGroupChanged(groupIndex);
    }

    /**
     * The delete action is enabled when any group is selected or any row's primary file is marked.
     * Searching stops at the first hit.
     */
    private void updateSummary() {
        if (view == null) return;
        boolean enabled = false;
        for (FileGroup g : groups) {
            if (g.selected) {
                enabled = true;
                break;
            }
            if (g.items != null) {
                for (FileChild row : g.items) {
                    if (row == null) continue;
                    FileInfo fi = row.primary;
                    if (fi != null && fi.markedForDelete) {
                        enabled = true;
                        break;
                    }
                }
            }
            if (enabled) break;
        }
        view.showGroups(groups);
        view.showSelection(selectedSize, enabled);
    }

    /**
     * Makes an independent copy by a Gson JSON round trip, so changes to the copy leave the live
     * rows alone. Returns null for null or empty input and on any serialization failure.
     */
    private List<FileChild> deepCopyRows(List<FileChild> src) {
        try {
            if (src == null || src.size() <= 0) {
                return null;
            }
            Gson gson = new Gson();
            String str = gson.toJson(src);
            Type tp = new TypeToken<List<FileChild>>() {}.getType();
            return gson.fromJson(str, tp);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Flattens every non-null file, in row and slot order, and has FileUtils2.fromInfos rebuild
     * rows from them. Slots that deletion set to null therefore drop out. For example, rows (a,
     * null, b) and (c) become the list a, b, c. Returns null for null or empty input.
     */
    private List<FileChild> toFileItems(List<FileChild> rows) {
        if (rows == null || rows.size() <= 0) return null;
        List<FileInfo> all = new ArrayList<>();
        for (FileChild row : rows) {
            if (row == null) continue;
            if (row.primary != null) all.add(row.primary);
            if (row.secondary != null) all.add(row.secondary);
            if (row.tertiary != null) all.add(row.tertiary);
        }
        return FileUtils2.fromInfos(all);
    }

    /**
     * Tries deleteFileForced on each file that has a path. A row survives if any of its files
     * failed, while a row with no paths counts as fully deleted. Returns true only when no row
     * survives. Otherwise the surviving rows replace items, paths is rebuilt from them, and false
     * is returned. A null or empty group also returns false.
     */
    private boolean pruneDeletedItems(FileGroup g) {
        if (g != null && g.items != null && !g.items.isEmpty()) {
            List<FileChild> remaining = new ArrayList<>();
            boolean any = false;
            for (FileChild r : g.items) {
                if (r == null) continue;
                boolean allDeleted = true;
                if (r.primary != null && !TextUtils.isEmpty(r.primary.path)) {
                    boolean ok = deleteFileForced(new File(r.primary.path));
                    if (ok) {
                        any = true;
                    } else {
                        allDeleted = false;
                    }
                }
                if (r.secondary != null && !TextUtils.isEmpty(r.secondary.path)) {
                    boolean ok2 = deleteFileForced(new File(r.secondary.path));
                    if (ok2) {
                        any = true;
                    } else {
                        allDeleted = false;
                    }
                }
                if (r.tertiary != null && !TextUtils.isEmpty(r.tertiary.path)) {
                    boolean ok3 = deleteFileForced(new File(r.tertiary.path));
                    if (ok3) {
                        any = true;
                    } else {
                        allDeleted = false;
                    }
                }
                if (!allDeleted) {
                    remaining.add(r);
                }
            }
            if (remaining.isEmpty()) {
                return true;
            }
            g.items = remaining;
            g.paths.clear();
            for (FileChild r : remaining) {
                if (r == null) continue;
                if (r.primary != null && !TextUtils.isEmpty(r.primary.path)) {
                    g.paths.add(r.primary.path);
                }
                if (r.secondary != null && !TextUtils.isEmpty(r.secondary.path)) {
                    g.paths.add(r.secondary.path);
                }
                if (r.tertiary != null && !TextUtils.isEmpty(r.tertiary.path)) {
                    g.paths.add(r.tertiary.path);
                }
            }
            // The view is refreshed only if at least one folder actually went away.
            if (any) {
                sendMessage(ScanHandler.MSG_REPORT_GROUPS);
            }
        }
        return false;
    }

    /**
     * Returns false for a missing or null directory. An empty directory takes the quick path of a
     * single delete. Otherwise children are deleted first, recursing into subdirectories and
     * ignoring each child's failures. The directory itself then gets up to three tries with a 100
     * ms pause before the second and third, so the retries add at most 200 ms.
     */
    private boolean deleteRecursively(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if ((children == null || children.length == 0) && dir.delete()) {
            return true;
        }
        File[] list = dir.listFiles();
        if (list != null) {
            for (File c : list) {
                if (c.isDirectory()) {
                    deleteRecursively(c);
                } else {
                    try {
                        c.delete();
                    } catch (Exception e) {}
                }
            }
        }
        boolean ok = false;
        for (int i = 0; i < 3; i++) {
            try {
                if (i > 0) {
                    Thread.sleep(100);
                }
                boolean r = dir.delete();
                if (r) {
                    ok = true;
                    break;
                }
            } catch (Exception e2) {}
        }
        return ok;
    }

    /**
     * Returns false for a null or missing path and for anything that is not a directory.
     */
    private boolean deleteFileForced(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (!file.isDirectory()) {
            return false;
        }
        // 目录中只要有可见的非空文件就不删除
        File[] children = file.listFiles();
        if (children != null && children.length > 0) {
            boolean hasNonEmpty = false;
            for (File c : children) {
                if (c.isHidden() || c.getName().startsWith(".")) {
                    continue;
                }
                if (c.length() > 0) {
                    hasNonEmpty = true;
                    break;
                }
            }
            if (hasNonEmpty) {
                return false;
            }
        }
        // Success counts only if the directory is really gone after delete returns true. The retry
        // timing matches deleteRecursively, and FileUtils2.forceDelete is the last resort.
        boolean ok = false;
        for (int i = 0; i < 3; i++) {
            try {
                if (i > 0) {
                    Thread.sleep(100);
                }
                boolean r = file.delete();
                if (r) {
                    ok = !file.exists();
                    if (ok) break;
                }
            } catch (Exception e) {}
        }
        if (!ok) {
            try {
                FileUtils2.forceDelete(file, 0);
                ok = !file.exists();
            } catch (Exception e2) {}
        }
        return ok;
    }

    /**
     * The iterator walks a snapshot of the copy-on-write list. A 100 ms sleep runs before each of
     * the first ten groups, adding at most one second in total.
     */
    private void deleteSelectedFiles() {
        Iterator<FileGroup> it = groups.iterator();
        int cnt = 0;
        while (it.hasNext()) {
            if (cnt < 10) {
                try {
                    Thread.sleep(100);
                    cnt++;
                } catch (Throwable t) {}
            }
            FileGroup g = it.next();
            if (g == null) continue;
            if (g.selected) {
                boolean failed = false;
                // The empty-folder group, identified by the title addEmptyFolders gives it, goes
                // through pruneDeletedItems. Only that path can set failed.
                if ("空文件夹".equals(g.title)) {
                    failed = pruneDeletedItems(g);
                } else {
                    if (g.items != null) {
                        for (FileChild row : g.items) {
                            if (row == null) continue;
                            if (row.primary != null) {
                                // Each file is marked before deleteItem, since deleteItem returns
                                // unmarked files untouched. A file that is gone becomes null, and
                                // toFileItems then drops it from the rows.
                                row.primary.markedForDelete = true;
                                row.primary = deleteItem(row.primary);
                            }
                            if (row.secondary != null) {
                                row.secondary.markedForDelete = true;
                                row.secondary = deleteItem(row.secondary);
                            }
                            if (row.tertiary != null) {
                                row.tertiary.markedForDelete = true;
                                row.tertiary = deleteItem(row.tertiary);
                            }
                        }
                        g.items = toFileItems(g.items);
                    }
                    // After the rows are handled, the group's recorded paths are passed to
                    // FileUtils2.deletePaths as well.
                    FileUtils2.deletePaths(g.paths);
                }
                if (failed) {
                    // The list is copy-on-write (the UI thread reads it while this runs), so the
                    // iterator walks a snapshot and the group is removed from the list itself.
                    groups.remove(g);
                    // Empty-folder groups never add to totalSize, so this subtracts their size,
                    // which addEmptyFolders leaves at its default.
                    totalSize -= g.size;
                    sendMessage(ScanHandler.MSG_REPORT_GROUPS);
                }
            } else {
                // Unselected groups may still hold individually marked files, which reconcileGroup
                // deletes.
                reconcileGroup(g);
            }
        }
    }

    /**
     * Works on a Gson copy of the rows, so the live list the view reads is not changed during the
     * loop. The copy's files are separate objects from the ones the view holds. Returns true if
     * any file was removed.
     */
    private boolean reconcileGroup(FileGroup g) {
        if (g == null || g.items == null || g.items.size() <= 0) {
            return false;
        }
        boolean changed = false;
        List<FileChild> rows = deepCopyRows(g.items);
        if (rows == null || rows.size() <= 0) {
            return false;
        }
        for (FileChild r : rows) {
            if (r == null) continue;
            boolean removed = false;
            // Empty folders are deleted with deleteFileForced, which leaves totalSize unchanged.
            // Other files go through deleteItem, which adjusts totalSize.
            if ("空文件夹".equals(g.title)) {
                if (r.primary != null && r.primary.markedForDelete) {
                    if (deleteFileForced(new File(r.primary.path))) {
                        r.primary = null;
                        removed = true;
                    }
                }
                if (r.secondary != null && r.secondary.markedForDelete) {
                    if (deleteFileForced(new File(r.secondary.path))) {
                        r.secondary = null;
                        removed = true;
                    }
                }
                if (r.tertiary != null && r.tertiary.markedForDelete) {
                    if (deleteFileForced(new File(r.tertiary.path))) {
                        r.tertiary = null;
                        removed = true;
                    }
                }
            } else {
                if (r.primary != null && r.primary.markedForDelete) {
                    FileInfo after = deleteItem(r.primary);
                    r.primary = after;
                    if (after == null) {
                        removed = true;
                    }
                }
                if (r.secondary != null && r.secondary.markedForDelete) {
                    FileInfo after2 = deleteItem(r.secondary);
                    r.secondary = after2;
                    if (after2 == null) {
                        removed = true;
                    }
                }
                if (r.tertiary != null && r.tertiary.markedForDelete) {
                    FileInfo after3 = deleteItem(r.tertiary);
                    r.tertiary = after3;
                    if (after3 == null) {
                        removed = true;
                    }
                }
            }
            // After each row with a removal, the items are rebuilt from a fresh copy and the view
            // is told. A group with several affected rows is therefore republished once per row.
            if (removed) {
                changed = true;
                List<FileChild> cp = deepCopyRows(rows);
                List<FileChild> newItems = toFileItems(cp);
                g.items = newItems;
                sendMessage(ScanHandler.MSG_REPORT_GROUPS);
            }
        }
        return changed;
    }

    /**
     * Returns null when the file should leave the list and the same object when it stays. Unmarked
     * files are returned untouched.
     */
    private FileInfo deleteItem(FileInfo fi) {
        if (fi == null) {
            return null;
        }
        if (!fi.markedForDelete) {
            return fi;
        }
        // totalSize is reduced here, before the file is touched; the return paths that keep the
        // file add it back.
        totalSize -= fi.size;
        // An empty path, unmounted external storage or a file that no longer exists all count as
        // removed, and the size subtracted above is not restored.
        if (TextUtils.isEmpty(fi.path)) {
            return null;
        }
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }
        File f = new File(fi.path);
        if (!f.exists()) {
            return null;
        }
        boolean ok = false;
        try {
            if (f.isDirectory()) {
                ok = deleteRecursively(f);
            } else {
                ok = f.delete();
            }
        } catch (Exception e) {
            if (!ok) totalSize += fi.size;
            return ok ? null : fi;
        }
        if (!ok) {
            try {
                FileUtils2.forceDelete(f, 0);
                ok = !f.exists();
            } catch (Exception e2) {}
        }
        // Example: for a 500-byte file that survives both delete and forceDelete, totalSize drops
        // by 500 and then regains 500, and the same FileInfo is returned.
        if (!ok) {
            totalSize += fi.size;
            return fi;
        }
        return null;
    }

    /**
     * Adds the size when add is true and subtracts it otherwise. For example, a selectedSize of
     * 1000 with add false and size 300 becomes 700.
     */
    private void adjustSelectedSize(boolean add, long size) {
        selectedSize += add ? size : -size;
    }

    private void showTotalSize() {
        if (view == null) return;
        view.showTotal(totalSize);
    }

    private void close() {
        if (view == null) return;
        view.close();
    }

    /**
     * 功能说明：
     * 报告总占用与分组列表。
     */
    private void reportTotalsAndGroups() {
        if (view == null) return;
        view.showTotalAndGroups(totalSize, groups);
    }

    /**
     * 功能说明：
     * 报告已选择用于释放的字节数。
     */
    private void reportSelectedSize() {
        if (view == null) return;
        view.showSelectedSize(selectedSize);
    }

    /**
     * Posted after partial deletions so the list and total redraw together.
     */
    private void reportGroupsAndTotal() {
        if (view == null) return;
        view.showGroups(groups);
        view.showTotal(totalSize);
    }

    /**
     * Recurses into every subdirectory, hidden ones included, and stops below depth 10, where the
     * root is depth 0. A directory whose listing returns null is skipped. Only files that are
     * hidden or whose names start with a dot are tested, case-insensitively. For example,
     * ".clip.MP4" lowercases to ".clip.mp4" and matches.
     */
    private void collectHiddenVideos(File dir, List<File> out, String[] ext, int depth) {
        if (depth > 10) return;
        if (dir == null || !dir.exists()) return;
        if (!dir.isDirectory()) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                collectHiddenVideos(f, out, ext, depth + 1);
            } else {
                if (!f.isHidden() && !f.getName().startsWith(".")) continue;
                String low = f.getName().toLowerCase();
                if (endsWithAny(low, ext)) {
                    out.add(f);
                }
            }
        }
    }

    /**
     * Plain suffix test. The caller lowercases the name, and the extensions are lowercase with a
     * leading dot.
     */
    private boolean endsWithAny(String s, String[] arr) {
        for (String x : arr) {
            if (s.endsWith(x)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks storage itself from the external storage root instead of using a scanner object. It
     * makes one row per file in the primary slot, sums sizes into the group and totalSize, and
     * creates no group when nothing is found.
     */
    private void addHiddenVideos() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String[] ext = new String[]{".mp4", ".mov", ".avi", ".rmvb", ".flv", ".mkv", ".wmv", ".m4v", ".3gp"};
        List<File> found = new ArrayList<>();
        File base = new File(root);
        if (base.exists() && base.isDirectory()) {
            collectHiddenVideos(base, found, ext, 0);
        }
        if (!found.isEmpty()) {
            FileGroup g = new FileGroup();
            g.title = "隐藏视频";
            g.key = "hidden_videos";
            g.selected = false;
            g.items = new ArrayList<>();
            g.paths = new ArrayList<>();
            for (File f : found) {
                long size = queryFileSize(f);
                FileInfo fi = new FileInfo();
                fi.path = f.getAbsolutePath();
                fi.size = size;
                fi.markedForDelete = false;
                fi.lastModified = f.lastModified();
                FileChild row = new FileChild();
                row.primary = fi;
                g.items.add(row);
                g.size += fi.size;
                g.paths.add(f.getAbsolutePath());
            }
            groups.add(g);
            totalSize += g.size;
        }
    }

    /**
     * Same row and size building as addHiddenVideos, fed by imageScanner. scan must not return
     * null, since isEmpty is called on its result.
     */
    private void addHiddenImages() {
        List<File> files = imageScanner.scan();
        if (!files.isEmpty()) {
            FileGroup g = new FileGroup();
            g.title = "隐藏图片";
            g.key = "hidden_images";
            g.selected = false;
            g.items = new ArrayList<>();
            g.paths = new ArrayList<>();
            for (File f : files) {
                long size = queryFileSize(f);
                FileInfo fi = new FileInfo();
                fi.path = f.getAbsolutePath();
                fi.size = size;
                fi.markedForDelete = false;
                fi.lastModified = f.lastModified();
                FileChild row = new FileChild();
                row.primary = fi;
                g.items.add(row);
                g.size += fi.size;
                g.paths.add(f.getAbsolutePath());
            }
            groups.add(g);
            totalSize += g.size;
        }
    }

    /**
     * Same construction as addHiddenImages, with files from otherScanner.
     */
    private void addOtherHiddenFiles() {
        List<File> files = otherScanner.scan();
        if (!files.isEmpty()) {
            FileGroup g = new FileGroup();
            g.title = "其他隐藏文件";
            g.key = "other_hidden_files";
            g.selected = false;
            g.items = new ArrayList<>();
            g.paths = new ArrayList<>();
            for (File f : files) {
                long size = queryFileSize(f);
                FileInfo fi = new FileInfo();
                fi.path = f.getAbsolutePath();
                fi.size = size;
                fi.markedForDelete = false;
                fi.lastModified = f.lastModified();
                FileChild row = new FileChild();
                row.primary = fi;
                g.items.add(row);
                g.size += fi.size;
                g.paths.add(f.getAbsolutePath());
            }
            groups.add(g);
            totalSize += g.size;
        }
    }

    /**
     * Same construction as addHiddenImages, with files from documentScanner.
     */
    private void addHiddenDocuments() {
        List<File> files = documentScanner.scan();
        if (!files.isEmpty()) {
            FileGroup g = new FileGroup();
            g.title = "隐藏文档";
            g.key = "hidden_documents";
            g.selected = false;
            g.items = new ArrayList<>();
            g.paths = new ArrayList<>();
            for (File f : files) {
                long size = queryFileSize(f);
                FileInfo fi = new FileInfo();
                fi.path = f.getAbsolutePath();
                fi.size = size;
                fi.markedForDelete = false;
                fi.lastModified = f.lastModified();
                FileChild row = new FileChild();
                row.primary = fi;
                g.items.add(row);
                g.size += fi.size;
                g.paths.add(f.getAbsolutePath());
            }
            groups.add(g);
            totalSize += g.size;
        }
    }

    /**
     * Folders are recorded with size 0 and the scanner's lastModified, and neither the group size
     * nor totalSize is increased.
     */
    private void addEmptyFolders() {
        List<EmptyFolderScanner.EmptyFolder> folders = emptyFolderScanner.scan();
        if (!folders.isEmpty()) {
            FileGroup g = new FileGroup();
            g.title = "空文件夹";
            g.key = "empty_folders";
            g.selected = false;
            g.items = new ArrayList<>();
            g.paths = new ArrayList<>();
            for (EmptyFolderScanner.EmptyFolder ef : folders) {
                FileInfo fi = new FileInfo();
                fi.path = ef.folder.getAbsolutePath();
                fi.size = 0L;
                fi.markedForDelete = false;
                fi.lastModified = ef.lastModified;
                FileChild row = new FileChild();
                row.primary = fi;
                g.items.add(row);
                g.paths.add(ef.folder.getAbsolutePath());
            }
            groups.add(g);
        }
    }

    /**
     * Returns File.length when it is not negative. A null or missing file, or any exception, gives
     * 0.
     */
    private long queryFileSize(File file) {
        try {
            if (file == null || !file.exists()) return 0;
            long size = file.length();
            if (size >= 0) {
                return size;
            }
            // Only a negative length reaches the MediaStore lookups: first by the file's URI, then
            // by its absolute path in the external video table. If neither finds a size, 0 is
            // returned.
            Context ctx = AppContext.getContext();
            if (ctx != null) {
                Uri uri = Uri.fromFile(file);
                String[] proj = new String[]{MediaStore.MediaColumns.SIZE};
                Cursor c = ctx.getContentResolver().query(uri, proj, null, null, null);
                if (c != null) {
                    try {
                        if (c.moveToFirst()) {
                            long s = c.getLong(0);
                            if (s >= 0) return s;
                        }
                    } finally {
                        c.close();
                    }
                }
            }
            if (ctx != null) {
                String[] proj = new String[]{MediaStore.MediaColumns.SIZE};
                String sel = MediaStore.MediaColumns.DATA + "=?";
                String[] args = new String[]{file.getAbsolutePath()};
                Cursor c = ctx.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, sel, args, null);
                if (c != null) {
                    try {
                        if (c.moveToFirst()) {
                            long s = c.getLong(0);
                            if (s >= 0) return s;
                        }
                    } finally {
                        c.close();
                    }
                }
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
