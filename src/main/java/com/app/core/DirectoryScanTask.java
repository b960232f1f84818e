/*
 * Scans directories given relative to the SD card root and collects junk groups for a
 * DirectoryEntry parent. The results are reported once, after every directory has been tried. The
 * constructor fixes the task priority at 1007.
 */
package com.app.core;

import java.io.File;
import java.util.ArrayList;

public class DirectoryScanTask extends ScanTask<DirectoryEntry> {
    public DirectoryScanTask(DirectoryEntry parent, String[] excludes, String[] directories) {
        super(parent, excludes, directories);
        this.priority = 1007;
    }

    @Override // com.app.core.ScanTask
    public void scanDirectories(DirectoryEntry parent, String[] excludes, String[] directories) {
        // Without a parent, without directories, or when canScan refuses, nothing is scanned and
        // nothing is reported.
        if (parent == null || directories == null || directories.length == 0 || !canScan()) {
            return;
        }
        // Each relative entry is appended directly to this root string to form the absolute path.
        String sdCardRoot = StoragePaths.sdCardRootWithSlash;
        ArrayList<JunkGroup> children = new ArrayList<>();
        for (String relativeDirectory : directories) {
            try {
                String directoryName = sdCardRoot + relativeDirectory;
                File directory = new File(directoryName);
                scanFile(parent, directory, children, excludes);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        reportResults(children, parent);
    }
}
