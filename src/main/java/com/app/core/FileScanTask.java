package com.app.core;

import java.io.File;
import java.util.ArrayList;

public class FileScanTask extends ScanTask<DirectoryEntry> {
    public FileScanTask(DirectoryEntry results, String[] extensions, String[] paths) {
        super(results, extensions, paths);
        priority = 1004;
    }

    @Override
    public void scanDirectories(DirectoryEntry results, String[] extensions, String[] paths) {
        // Nothing is scanned or published when results or paths is null, or the task is not
        // ready. No paths (no account folder) publishes an empty result, so the scan still ends.
        if (results == null || paths == null || !canScan()) return;

        String root = StoragePaths.ROOT;
        ArrayList resultList = new ArrayList<>();

        // Each path is caught separately, so one failing directory does not stop the rest. All
        // matches are published once, after the loop.
        for (String path : paths) {
            try {
                File startDir = new File(root + path);
                scanFile(results, startDir, resultList, extensions);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        reportResults(resultList, results);
    }
}
