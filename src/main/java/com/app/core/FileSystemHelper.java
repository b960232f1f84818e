package com.app.core;

import java.io.File;

/** Depth limits of the storage walks: a level is the number of '/' in a path. */
public class FileSystemHelper {
    public static int getRootLevel(String path) {
        int level = 0;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '/') {
                level++;
            }
        }
        return level;
    }

    /** A folder deeper than the level its walk allows. */
    public static boolean isExcluded(File dir, int level) {
        return getRootLevel(dir.getAbsolutePath()) > level;
    }

    public static boolean isHidden(File file) {
        return file.getName().startsWith(".");
    }
}
