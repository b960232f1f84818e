package com.app.core;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** File helpers of the hidden-file clean (JunkScanPresenter). */
public class FileUtils2 {
    /** Whether a group's tick is passed on to each of its files. */
    public static boolean isSelectable(FileGroup group) {
        return group != null && group.items != null && !group.items.isEmpty();
    }

    /** One row per file. */
    public static List<FileChild> fromInfos(List<FileInfo> infos) {
        List<FileChild> rows = new ArrayList<>();
        for (FileInfo info : infos) {
            FileChild row = new FileChild();
            row.primary = info;
            rows.add(row);
        }
        return rows;
    }

    public static void deletePaths(List<String> paths) {
        if (paths != null) {
            FileDeleter.deleteFiles(paths);
        }
    }

    /** Deletes a file or a folder with all it holds, trying again up to the given number of times. */
    public static void forceDelete(File file, int retries) {
        for (int i = 0; i <= retries && file.exists(); i++) {
            FileDeleter.deleteFile(file);
        }
    }

    /**
     * Hidden files (hidden, or named with a leading dot) on storage, at most ten folder levels deep,
     * whose lower-case names end with one of the extensions (or, with matching false, with none).
     */
    public static List<File> findHiddenFiles(String[] extensions, boolean matching) {
        List<File> out = new ArrayList<>();
        collectHidden(Environment.getExternalStorageDirectory(), extensions, matching, out, 0);
        return out;
    }

    private static void collectHidden(File dir, String[] extensions, boolean matching, List<File> out, int depth) {
        File[] files = dir.listFiles();
        if (files == null || depth > 10) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collectHidden(f, extensions, matching, out, depth + 1);
            } else if (f.isHidden() || f.getName().startsWith(".")) {
                String name = f.getName().toLowerCase();
                boolean matches = false;
                for (String ext : extensions) {
                    matches |= name.endsWith(ext);
                }
                if (matches == matching) {
                    out.add(f);
                }
            }
        }
    }
}
