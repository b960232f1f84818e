package com.app.core;

import java.util.List;

/** The hidden-file clean's screen, as JunkScanPresenter tells it (on the thread that made the presenter). */
public interface ScanView {
    /** A scan starts: what was shown goes. */
    void close();

    void showTotal(long total);

    void showGroups(List<FileGroup> groups);

    void notifyGroupChanged(int groupIndex);

    void showSelection(long selectedSize, boolean enabled);

    void showTotalAndGroups(long total, List<FileGroup> groups);

    /** A delete is done; the size is what was ticked for it. */
    void showSelectedSize(long selectedSize);
}
