/*
 * Walks external storage depth-first and records each directory whose listing is empty, together
 * with its modified time. Non-empty directories are descended into, and unreadable ones, whose
 * listing is null, are skipped. Directories nested more than ten levels below the root are never
 * listed.
 */
package com.app.core;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Folders on storage that hold nothing, at most ten levels below its root. */
public class EmptyFolderScanner {
    public static class EmptyFolder {
        public File folder;
        public long lastModified;
    }

    public List<EmptyFolder> scan() {
        List<EmptyFolder> out = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), out, 0);
        return out;
    }

    private void collect(File dir, List<EmptyFolder> out, int depth) {
        File[] files = dir.listFiles();
        if (files == null || depth > 10) {
            return;
        }
        for (File f : files) {
            if (!f.isDirectory()) {
                continue;
            }
            String[] children = f.list();
            // A folder that holds only empty folders is not recorded itself, since its list is
            // non-empty; it is descended into, and its empty children are recorded.
            if (children != null && children.length == 0) {
                EmptyFolder folder = new EmptyFolder();
                folder.folder = f;
                folder.lastModified = f.lastModified();
                out.add(folder);
            } else {
                collect(f, out, depth + 1);
            }
        }
    }
}
