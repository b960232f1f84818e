/*
 * Scan task with priority 3. It scans each configured path under the storage root with the given
 * filters, then each export directory with ExportPaths.EXPORT_FILTER. Everything found goes into
 * one list that is reported once for the entry.
 */
package com.app.core;

import java.io.File;
import java.util.ArrayList;

/**
 * 扫描文件（或目录）
 */
public class ScanFilesTask extends ScanTask<DirectoryEntry> {
  public ScanFilesTask(DirectoryEntry entry, String[] filters, String[] paths) {
    super(entry, filters, paths);
    priority = 3;
  }

  @Override
  public void scanDirectories(DirectoryEntry entry, String[] filters, String[] paths) {
    if (entry == null) {
      return;
    }
    if (!this.canScan()) {
      return;
    }
    String rootPath = StoragePaths.ROOT_PATH;
    // Shared by both passes, so reportResults receives the results of both together.
    ArrayList results = new ArrayList();
    File file;
    if (paths != null && paths.length != 0) {
      int pathCount = paths.length;
      String path;
      for (int i = 0; i < pathCount; i++) {
        path = paths[i];
        try {
          // Each path is appended to rootPath as is, so it needs its own leading separator. A path
          // that throws is printed and skipped, and the others still run.
          file = new File(rootPath + path);
          this.scanFile(entry, file, results, filters);
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
    }
    String[] exportDirs = ExportPaths.EXPORT_DIRS;
    if (exportDirs != null) {
      // The entry's path is replaced with a fixed value before the export pass and is not
      // restored.
      entry.setPath("/tencent/micromsg/weixin/mmexport");
      int exportCount = exportDirs.length;
      String exportDir;
      for (int j = 0; j < exportCount; j++) {
        exportDir = exportDirs[j];
        try {
          file = new File(rootPath + exportDir);
          this.scanFile(entry, file, results, ExportPaths.EXPORT_FILTER);
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
    }
    this.reportResults(results, entry);
  }
}
