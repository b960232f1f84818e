package com.app.core;

import android.os.Environment;
import android.view.View;

import java.io.File;
import java.util.List;

/** Storage roots and deleting files; also measures a view before it is laid out. */
public final class FileDeleter {
    private FileDeleter() {
    }

    /** Measures the view at its natural size, so getMeasuredWidth/Height can be read. */
    public static void measure(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }

    public static File getRootDir() {
        return Environment.getExternalStorageDirectory();
    }

    /** The root of the shared storage, whose Android/data and tencent folders hold caches. */
    public static String getPrimaryCachePath() {
        return getRootDir().getPath();
    }

    /** The root of a second storage (an SD card), or null when there is none. */
    public static String getSecondaryCachePath() {
        File[] dirs = AppContext.getContext().getExternalFilesDirs(null);
        if (dirs == null || dirs.length < 2 || dirs[1] == null) {
            return null;
        }
        String path = dirs[1].getPath();
        int cut = path.indexOf("/Android/data/");
        return cut > 0 ? path.substring(0, cut) : null;
    }

    /** Where deleted media wait before they are gone for good. */
    public static String getTrashPath() {
        return new File(AppContext.getContext().getFilesDir(), "trash").getPath();
    }

    /** Deletes a file or a whole folder; true when nothing of it is left. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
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
            if (path != null && !path.isEmpty()) {
                deleteFile(new File(path));
            }
        }
    }
}
