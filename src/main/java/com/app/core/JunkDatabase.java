package com.app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * The junk ignore list: rows the user chose to keep (file_type 1 cache or package, 2 residual
 * folder, 3 APK file or folder). The junk scan leaves out what is listed here.
 */
public class JunkDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "ignore_list";

    public JunkDatabase(Context context) {
        super(context, "junk_ignore.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_name TEXT,"
                + " file_path TEXT, file_size INTEGER, file_type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean insert(ContentValues values) {
        try {
            return getWritableDatabase().insert(TABLE, null, values) != -1;
        } catch (Exception e) {
            return false;
        }
    }

    /** Every listed path or package name. */
    public Set<String> getIgnoredPaths() {
        Set<String> paths = new HashSet<>();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"file_path"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        }
        return paths;
    }
}
