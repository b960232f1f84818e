/*
 * Returns hidden files whose names end in one of the listed office, PDF, text, e-book and web-page
 * extensions, by passing them with the flag true to FileUtils2.findHiddenFiles.
 */
package com.app.core;

import java.io.File;
import java.util.List;

/** Hidden documents on storage (the types VideoCleanAdapter has icons for). */
public class DocumentScanner {
    static final String[] EXTENSIONS = {".doc", ".docx", ".dot", ".dotx", ".wps", ".ppt", ".pptx", ".pps",
            ".ppsx", ".pot", ".potx", ".dps", ".xls", ".xlsx", ".xlt", ".xltx", ".et", ".pdf", ".txt", ".ebk",
            ".ebk3", ".htm", ".html", ".xht", ".xhtm", ".xhtml"};

    public List<File> scan() {
        return FileUtils2.findHiddenFiles(EXTENSIONS, true);
    }
}
