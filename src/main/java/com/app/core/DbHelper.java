package com.app.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * The encrypted junk-rule database. It is not shipped and no key is made for it (see README):
 * there is no database to open, and decrypt decodes nothing.
 */
public class DbHelper {
    public SQLiteDatabase getDatabase() {
        return null;
    }

    public static String decrypt(String text) {
        return text;
    }
}
