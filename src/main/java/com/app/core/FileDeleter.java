package com.app.core;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.util.List;

/**
 * Storage roots of the scans, and deleting files and folders with everything under them; also
 * measures a view before it is laid out.
 */
public class FileDeleter {
    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getPrimaryCachePath() {
        return getRootDir();
    }

    /** Root of a second storage volume (an SD card), or null when there is none. */
    public static String getSecondaryCachePath() {
        Context context = AppContext.getContext();
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs.length < 2 || dirs[1] == null) {
            return null;
        }
        String path = dirs[1].getAbsolutePath();
        int end = path.indexOf("/Android/data/");
        return end > 0 ? path.substring(0, end) : null;
    }

    /** Where deleted media wait before they are gone for good. */
    public static String getTrashPath() {
        return new File(AppContext.getContext().getFilesDir(), "trash").getPath();
    }

    /** Measures the view at its natural size, so getMeasuredWidth/Height can be read. */
    public static void measure(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static void deleteFiles(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            if (path != null) {
                deleteFile(new File(path));
            }
        }
    }
}
