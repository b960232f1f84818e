package com.app.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * The encrypted database of files apps leave behind when they are removed. It is not in the first
 * commit and none is made (see README): there is no database, so callers take their no-database
 * path, and its values are returned as they are given.
 */
public class ResidueDatabase {
    public SQLiteDatabase openDatabase() {
        return null;
    }

    public static String decrypt(String value) {
        return value;
    }
}
