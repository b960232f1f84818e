package com.app.core;

/** The hidden-file clean's presenter (JunkScanPresenter), as its screen drives it. */
public interface JunkScanContract {
    void onDestroy();

    void startScan();

    void toggleExpand(int groupIndex);

    void toggleGroup(int groupIndex);

    void toggleItem(int groupIndex, int rowIndex, int columnIndex);

    void deleteSelected();
}
