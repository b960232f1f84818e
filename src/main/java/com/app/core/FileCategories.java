package com.app.core;

import android.content.Context;

/** The file categories of the storage overview, and the media queries' ordering. */
public class FileCategories {
    public enum FileCategory {
        Picture, Music, Video, Doc, Apk, Zip, Other
    }

    public FileCategories(Context context) {
    }

    /** The media table's ORDER BY for a sort type. */
    public String getSortOrder(DocumentSorter.SortType type) {
        switch (type) {
            case size:
                return "_size DESC";
            case name:
                return "title ASC";
            default:
                return "date_modified DESC";
        }
    }

    /** The media table's WHERE for a category: every file of the category's own table. */
    public String getSelection(FileCategory category) {
        return null;
    }
}
