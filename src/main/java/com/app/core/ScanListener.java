/*
 * Receives batches of scanned items and a separate completion signal.
 */
package com.app.core;

import java.util.List;

public interface ScanListener {
    void onItemsLoaded(List<ScanItem> items);
    void onComplete();
}
