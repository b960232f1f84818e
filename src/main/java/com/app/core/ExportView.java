package com.app.core;

import java.util.List;

/** The WeChat/QQ detail page (select, delete, export) as its ExportPresenter drives it. */
public interface ExportView {
    void showExportProgress(boolean show, int count);

    void updateExportProgress(int value);

    void onDataChanged();

    void refreshAdapter();

    /** fileType 1: voice (no export), 3: a plain file list, else the grid of pictures and videos. */
    void showGroupedList(List<JunkGroup> groups, int fileType, String title, boolean finished);

    void finishSafely();

    void showLoading();

    String getCleanType();

    void updateDeleteButton(String text, int count);

    void showExportDialog(int count);

    void updateItems(List<JunkGroup> groups);

    void showDeleteConfirm(int count);

    void showExportResult(ExportResult result);

    void expandFirstGroup();
}
