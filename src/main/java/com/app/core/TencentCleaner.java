package com.app.core;

import com.ll.lib.appclean.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives a WeChat/QQ clean screen from its chat app's scan: starts the scan (or takes the one of
 * the last five minutes), turns the categories into the screen's rows and cleans a category. The
 * cache category (type 0) is a row of the clean group; the others open the detail page. Once the
 * scan is done, categories with nothing in them are left out.
 */
public class TencentCleaner implements ScanListener3 {
    private final TencentCleanView view;
    private final CacheScanTask scanner;
    private final TencentData data = new TencentData();
    private final List<CleanItem> rows = new ArrayList<>();

    public TencentCleaner(TencentCleanView view, CacheScanTask scanner) {
        this.view = view;
        this.scanner = scanner;
        scanner.setListener(this);
        scanner.getCacheDir();
        updateData();
        if (!scanner.isFull()) {
            view.onScanStarted();
        }
    }

    public TencentData getData() {
        return data;
    }

    public boolean hasScanned() {
        return scanner.isFull();
    }

    /** What is left to clean in all categories. */
    public long getTotalSize() {
        long size = 0;
        for (int i = 0; i < scanner.getCount(); i++) {
            size += scanner.getItem(i).getTotalSize();
        }
        return size;
    }

    /** Rebuilds the rows from the categories as they are now. */
    public void updateData() {
        CleanGroup group = new CleanGroup(AppContext.getContext().getString(R.string.tencent_clean_group));
        List<CleanItem> items = new ArrayList<>();
        boolean finished = scanner.isFull();
        for (int i = 0; i < scanner.getCount(); i++) {
            ProgressReporter entry = scanner.getItem(i);
            if (rows.size() <= i) {
                rows.add(new CleanItem(entry.type == 0 ? CleanItem.TYPE_CLEAN : CleanItem.TYPE_DETAIL, i,
                        entry.getTitle(), entry.info, entry.icon, 0));
            }
            CleanItem row = rows.get(i);
            if (row.getCleanState() == 0) {
                row.setSize(entry.getTotalSize());
            }
            if (finished && row.getSize() == 0) {
                continue;
            }
            (row.getType() == CleanItem.TYPE_CLEAN ? group.getChildren() : items).add(row);
        }
        data.set(group.getChildren().isEmpty() ? null : group, items);
    }

    /** Deletes the files of the category at this position in the background. */
    public void clean(final int position) {
        final CleanItem row = rows.get(position);
        row.setCleanState(1);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                ProgressReporter entry = scanner.getItem(position);
                if (entry instanceof DirectoryEntry) {
                    for (JunkGroup group : ((DirectoryEntry) entry).getChildren()) {
                        for (FileItem item : group.getItems()) {
                            new File(item.path).delete();
                        }
                    }
                    ((DirectoryEntry) entry).getChildren().clear();
                }
                entry.setTotalSize(0);
                row.setCleanState(2);
                ThreadUtils.MAIN.execute(new Runnable() {
                    @Override
                    public void run() {
                        view.onCleanFinished();
                    }
                });
            }
        });
    }

    public void release() {
        if (scanner.getListener() == this) {
            scanner.setListener(null);
        }
    }

    @Override
    public void update(boolean running) {
        view.refresh(true);
    }

    @Override
    public void onScanStart() {
    }

    @Override
    public void onScanComplete() {
        ThreadUtils.MAIN.execute(new Runnable() {
            @Override
            public void run() {
                view.hideScanAnimation();
                view.onRefreshFinished();
                view.onScanStopped();
            }
        });
    }
}
