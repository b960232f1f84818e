/*
 * Lists hidden files on storage whose lower-case names end with one of these picture extensions.
 */
package com.app.core;

import java.io.File;
import java.util.List;

/** Hidden image files on storage. */
public class ImageScanner {
    static final String[] EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    public List<File> scan() {
        return FileUtils2.findHiddenFiles(EXTENSIONS, true);
    }
}
