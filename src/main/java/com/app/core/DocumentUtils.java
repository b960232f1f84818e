/*
 * Static helpers for the file manager: extension tests against fixed image and document sets,
 * TrackingInfo entries read from disk, external storage totals, duration text, and deleting and
 * opening files. deleteFile keeps three stores in step: the file, its MediaStore row where the
 * category has one, and MediaScanner's per-category counts. Opening goes through a FileProvider
 * URI with read access granted to the receiving app.
 */
package com.app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Files of the file manager: what they are, their storage, and deleting and opening them. */
public class DocumentUtils {
    private static final Set<String> IMAGES = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"));
    private static final Set<String> DOCUMENTS = new HashSet<>(Arrays.asList(
            "txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "wps", "rtf", "csv"));

    /** Bytes of the external storage volume. */
    public static class StorageInfo {
        public long available;
        public long total;
    }

    /** The lower-case text after the last dot of a name or path; "" when there is none. */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        // Only the last path segment is searched, so a dot in a folder name is ignored. For
        // example, "a.b/readme" gives "" and "x/Photo.JPG" gives "jpg".
        String file = name.substring(name.lastIndexOf('/') + 1);
        int dot = file.lastIndexOf('.');
        return dot < 0 ? "" : file.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isImageExtension(String ext) {
        // Expects the lower-case form without the dot, as getExtension returns it.
        return IMAGES.contains(ext);
    }

    public static boolean isDocumentExtension(String ext) {
        return DOCUMENTS.contains(ext);
    }

    /** A file entry (name, size, path, mime type, media id, modified time), or null when missing. */
    public static TrackingInfo getFileInfo(String path, int id) {
        File file = new File(path);
        // Missing paths and directories both give null.
        if (!file.isFile()) {
            return null;
        }
        TrackingInfo info = new TrackingInfo();
        info.action = file.getName();
        info.duration = file.length();
        info.content = path;
        // In these entries, url holds the MIME type and priority holds the media id.
        info.url = getMimeType(path);
        info.priority = id;
        info.timestamp = file.lastModified();
        return info;
    }

    public static StorageInfo getStorageInfo() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            StorageInfo info = new StorageInfo();
            // Block count times block size gives bytes. The long getters keep the product in 64
            // bits.
            info.total = stat.getBlockCountLong() * stat.getBlockSizeLong();
            info.available = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            return info;
        } catch (IllegalArgumentException e) {
            // StatFs throws IllegalArgumentException for a path it cannot stat, so callers get
            // null and must check for it.
            return null;
        }
    }

    /** True when external storage is mounted; else says so. */
    public static boolean checkStorageReady(Activity activity) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        ToastUtil.show(activity, "存储卡不可用");
        return false;
    }

    public static String formatBytes(long size) {
        return SizeFormatter2.format(size);
    }

    /** Milliseconds as "m:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(int millis) {
        // Negative input clamps to 0, and integer division drops the leftover milliseconds. For
        // example, 3725000 becomes 3725 s and gives "1:02:05", while 65000 gives "1:05".
        int seconds = Math.max(millis, 0) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Deletes the file, drops its media row (id, for pictures, music and videos) and takes it off
     * the storage totals. True when the file is gone.
     */
    public static boolean deleteFile(Context context, int id, String path, FileCategories.FileCategory category) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // The size is read before deleting, because length() is 0 once the file is gone.
        long size = file.length();
        // This counts as success when the file was already gone, so such a path still clears its
        // media row and its counts.
        if (!file.delete() && file.exists()) {
            return false;
        }
        Uri table = mediaTable(category);
        // Only the Picture, Video and Music categories have a table, and ids of 0 or less skip the
        // media delete.
        if (table != null && id > 0) {
            try {
                context.getContentResolver().delete(table, "_id=?", new String[]{String.valueOf(id)});
            } catch (RuntimeException ignored) {
                // no media index to update
            }
        }
        // Takes one file and its pre-delete size off the category totals. For a path that was
        // already gone, that size is 0.
        MediaScanner.getInstance(context).reduceStats(category, 1, size);
        return true;
    }

    public static boolean deleteDocument(Context context, int id, String path, FileCategories.FileCategory category) {
        return deleteFile(context, id, path, category);
    }

    /** Opens the file in the app the system picks for its type. */
    public static void openFile(Context context, String path, String mimeType) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String type = TextUtils.isEmpty(mimeType) ? getMimeType(path) : mimeType;
        // The authority is the package name plus ".fileprovider". getUriForFile throws for a path
        // outside the provider's configured roots.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        // NEW_TASK lets a non-activity context start the intent, and the read grant lets the
        // chosen app open the content URI.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, "没有可以打开此文件的应用");
        }
    }

    public static void openDocument(Context context, String path, String mimeType) {
        openFile(context, path, mimeType);
    }

    public static void playVideo(Context context, String path, String mimeType) {
        openFile(context, path, TextUtils.isEmpty(mimeType) ? "video/*" : mimeType);
    }

    private static String getMimeType(String path) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
    }

    private static Uri mediaTable(FileCategories.FileCategory category) {
        switch (category) {
            case Picture:
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            case Video:
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            case Music:
                return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            default:
                return null;
        }
    }
}
