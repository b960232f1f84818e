/*
 * Drives one export/clean screen for a WeChat or QQ category. init takes the scanner's
 * DirectoryEntry at a position and gives its groups to the view; from then on, selection lives in
 * each FileItem's selected flag. Every selection change recounts the selected files across all
 * groups and refreshes the delete button. remove deletes on the calling thread and edits the
 * entry's groups and total size in place. exportAll copies on a worker thread and posts progress
 * and the result to the main thread, where view calls are skipped once onDestroy has run. Every
 * other method reads entry, so init must have found one first.
 */
package com.app.core;

import com.ll.lib.appclean.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The files of one WeChat/QQ category (the scanner's entry at a position): selecting, deleting
 * the selected ones, and exporting (copying) them to a public folder of the storage root. The
 * scan's entry is changed in place, so the clean list sees what is left.
 */
public class ExportPresenter implements JunkActionHandler {
    private final ExportView view;
    private DirectoryEntry entry;
    /**
     * Volatile so that a write from onDestroy is seen by the runnables posted from the export
     * worker.
     */
    private volatile boolean destroyed;

    public ExportPresenter(ExportView view) {
        this.view = view;
    }

    public void init(int position) {
        CacheScanTask scanner = TencentCleanerFactory.scannerFor(view.getCleanType());
        // An unknown clean type, a position past the end or an entry of another kind shows an
        // empty list and leaves entry null.
        if (scanner == null || position >= scanner.getCount() || !(scanner.getItem(position) instanceof DirectoryEntry)) {
            view.showGroupedList(null, 0, null, true);
            return;
        }
        entry = (DirectoryEntry) scanner.getItem(position);
        // Maps the entry's type to the list's file type: 2 gives 1, 3 gives 3, and anything else
        // gives 0.
        int fileType = entry.type == 2 ? 1 : entry.type == 3 ? 3 : 0;
        view.showGroupedList(entry.getChildren(), fileType, entry.getTitle(), entry.isSuccessful());
        updateButton();
    }

    /** The public folder exports of this action go to, under the storage root. */
    public static File exportDir(String action) {
        // For example, clean_pic gives ROOT + "/Pictures/pic_export". Every action other than
        // clean_qq and clean_pic shares "/WeChatfile_export".
        String dir = "clean_qq".equals(action) ? FileTypeConstants.QQFILE_EXPORT_DIR
                : "clean_pic".equals(action) ? "/Pictures/pic_export" : "/WeChatfile_export";
        return new File(StoragePaths.ROOT + dir);
    }

    public void onDestroy() {
        destroyed = true;
    }

    /** Files left in the category. */
    public long getCount() {
        long count = 0;
        for (JunkGroup group : entry.getChildren()) {
            count += group.getItems().size();
        }
        return count;
    }

    private List<FileItem> selected() {
        List<FileItem> items = new ArrayList<>();
        for (JunkGroup group : entry.getChildren()) {
            for (FileItem item : group.getItems()) {
                if (item.selected) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    @Override
    public void toggleItem(FileItem item) {
        item.selected = !item.selected;
        updateButton();
    }

    @Override
    public void selectItems(List<FileItem> items, boolean selected) {
        for (FileItem item : items) {
            item.selected = selected;
        }
        updateButton();
    }

    private void updateButton() {
        // The count is rebuilt by scanning every group instead of being kept as a running tally,
        // so it always matches the current flags.
        int count = selected().size();
        String text = count == 0 ? AppContext.get().getString(R.string.file_delete)
                : AppContext.get().getString(R.string.file_delete_count, count);
        view.updateDeleteButton(text, count);
    }

    public void onDeleteClick() {
        int count = selected().size();
        if (count > 0) {
            view.showDeleteConfirm(count);
        }
    }

    /** Deletes the selected files; what can't be deleted stays listed. */
    public void remove() {
        Iterator<JunkGroup> groups = entry.getChildren().iterator();
        while (groups.hasNext()) {
            JunkGroup group = groups.next();
            for (FileItem item : group.getItems()) {
                File file = new File(item.path);
                // checked is reused as the removal mark. It is set only for selected files that
                // are now gone, whether deleted here or already missing. A selected file that
                // fails to delete keeps checked false and stays listed and selected.
                item.checked = item.selected && (file.delete() || !file.exists());
            }
            // removeChecked reports each removed size, which is taken off the entry's total,
            // clamped at 0.
            group.removeChecked(new JunkGroup.SizeListener() {
                @Override
                public void onSizeRemoved(long size) {
                    entry.setTotalSize(Math.max(0, entry.getTotalSize() - size));
                }
            });
            if (group.isEmpty()) {
                // Removing through the iterator drops emptied groups while looping without a
                // ConcurrentModificationException.
                groups.remove();
            }
        }
        view.updateItems(entry.getChildren());
        view.onDataChanged();
        updateButton();
    }

    /** False when the storage can't hold a copy of the selected files. */
    public boolean canExport() {
        long size = 0;
        for (FileItem item : selected()) {
            size += item.size;
        }
        // Compares the summed sizes of the selected files with the usable space at the storage
        // root. Files already present in the export folder are still counted.
        return new File(StoragePaths.ROOT).getUsableSpace() >= size;
    }

    /** An error to show instead of exporting, or null. */
    public String getExportError() {
        File dir = exportDir(view.getCleanType());
        // Creates the export folder on demand. If mkdirs fails, the result is the error text with
        // the folder's path.
        return dir.isDirectory() || dir.mkdirs() ? null
                : AppContext.get().getString(R.string.export_dir_error, dir.getPath());
    }

    public void export() {
        int count = selected().size();
        if (count > 0) {
            view.showExportDialog(count);
        }
    }

    /** Copies the selected files into the export folder; the originals stay. */
    public void exportAll(int count) {
        // The selection is taken on the calling thread, so the worker copies a fixed list.
        final List<FileItem> items = selected();
        final File dir = exportDir(view.getCleanType());
        view.showExportProgress(true, items.size());
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final ExportResult result = new ExportResult();
                for (int i = 0; i < items.size(); i++) {
                    FileItem item = items.get(i);
                    File source = new File(item.path);
                    File target = targetFor(dir, source);
                    // A file of the same name and length counts as already exported. exportStatus
                    // 1 marks an exported file and 2 a failed one.
                    if (target.exists() && target.length() == source.length()) {
                        result.existCount++;
                        item.exportStatus = 1;
                    } else if (copy(source, target)) {
                        result.successCount++;
                        item.exportStatus = 1;
                    } else {
                        result.failCount++;
                        item.exportStatus = 2;
                    }
                    // A final copy of the counter for the posted runnable, so the view sees 1 to n
                    // in order of completion.
                    final int done = i + 1;
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!destroyed) {
                                view.updateExportProgress(done);
                            }
                        }
                    });
                }
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            view.showExportProgress(false, 0);
                            view.showExportResult(result);
                            view.refreshAdapter();
                        }
                    }
                });
            }
        });
    }

    /**
     * Finds a target name. If a file of different length holds the name, it tries (1), (2) and so
     * on before the extension until the name is free or holds a same-length file. For example,
     * "a.jpg" taken by another size gives "a(1).jpg". A name like ".nomedia" is not split, because
     * dot > 0 fails.
     */
    private static File targetFor(File dir, File source) {
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File target = new File(dir, name);
        for (int i = 1; target.exists() && target.length() != source.length(); i++) {
            target = new File(dir, base + "(" + i + ")" + ext);
        }
        return target;
    }

    private static boolean copy(File source, File target) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            // try-with-resources has already closed both streams here, so the partial target can
            // be deleted and no incomplete copy stays in the export folder.
            target.delete();
            return false;
        }
    }
}
