/*
 * Joins the nine video extensions with the extension lists of ImageScanner and DocumentScanner,
 * and hands the combined array to FileUtils2.findHiddenFiles.
 */
package com.app.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Hidden files on storage that are no video, image or document. */
public class OtherHiddenScanner {
    private static final String[] VIDEOS = {".mp4", ".mov", ".avi", ".rmvb", ".flv", ".mkv", ".wmv", ".m4v", ".3gp"};

    public List<File> scan() {
        List<String> known = new ArrayList<>(Arrays.asList(VIDEOS));
        known.addAll(Arrays.asList(ImageScanner.EXTENSIONS));
        known.addAll(Arrays.asList(DocumentScanner.EXTENSIONS));
        // The array is built anew on each scan.
        return FileUtils2.findHiddenFiles(known.toArray(new String[0]), false);
    }
}
