/*
 * Deletes one data file inside the directory that FilePaths.getDataDir gives for key. The file
 * name is name plus a .dat suffix. A null or empty key does nothing.
 */
package com.app.core;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

public class DataFileCleaner {
    public final ArrayList<String> fileNames = new ArrayList<>();

    public final void deleteDataFile(String key, String name) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        StringBuilder dataDir = FilePaths.getDataDir(key);
        String path = dataDir.append(File.separator).append(name).append(".dat").toString();

        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
