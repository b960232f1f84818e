package com.app.core;

/** Counts of one export: copied, failed, and already in the export folder. */
public class ExportResult {
    public int successCount;
    public int failCount;
    public int existCount;
}
