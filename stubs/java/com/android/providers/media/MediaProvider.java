// Stand-in for the device's media index (the system MediaStore provider, authority "media"), which a
// Robolectric run does not have: each query indexes the pictures, videos and songs found under external
// storage into SQLite (images, video and audio tables of MediaStore's columns) and runs the query there.
// A run registers it for the "media" authority.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class MediaProvider extends ContentProvider {
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
            + " _size INTEGER, date_modified INTEGER, mime_type TEXT, bucket_id INTEGER,"
            + " bucket_display_name TEXT, duration INTEGER)";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video", "audio"}) {
            db.execSQL("CREATE TABLE " + table + COLUMNS);
        }
        return true;
    }

    /** content://media/external/{images|video|audio}/media -> the table. */
    private static String table(Uri uri) {
        return uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
    }

    private synchronized void index() {
        for (String table : new String[]{"images", "video", "audio"}) {
            db.delete(table, null, null);
        }
        walk(Environment.getExternalStorageDirectory());
    }

    private void walk(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                walk(file);
                continue;
            }
            String name = file.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            String table = mime == null ? null : mime.startsWith("image/") ? "images"
                    : mime.startsWith("video/") ? "video" : mime.startsWith("audio/") ? "audio" : null;
            if (table == null) {
                continue;
            }
            ContentValues row = new ContentValues();
            row.put("_id", file.getPath().hashCode() & 0x7fffffff);
            row.put("_data", file.getPath());
            row.put("_display_name", name);
            row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            row.put("_size", file.length());
            row.put("date_modified", file.lastModified() / 1000);
            row.put("mime_type", mime);
            row.put("bucket_id", dir.getPath().hashCode());
            row.put("bucket_display_name", dir.getName());
            // Duration is 0 for every video and song here, where the platform index holds the real
            // length.
            row.put("duration", 0);
            db.insert(table, null, row);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        index();
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri, where the platform media provider answers with a MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing and gives null, where the platform provider adds the row and returns its
        // new uri.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes no row and returns 0, unlike the platform provider.
        return 0;
    }
}
