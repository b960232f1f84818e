package com.app.core;

import android.os.Environment;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** File kinds for the picture scan: 1 is a picture, 2 a video, 0 anything else. */
public class FileTypeUtils {
    private static final String[] PICTURES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    private static final String[] VIDEOS = {".mp4", ".3gp", ".avi", ".mov", ".mkv"};

    /** By the file name's extension. */
    public static int getMediaType(String path) {
        String name = path.toLowerCase();
        for (String ext : PICTURES) {
            if (name.endsWith(ext)) {
                return 1;
            }
        }
        for (String ext : VIDEOS) {
            if (name.endsWith(ext)) {
                return 2;
            }
        }
        return 0;
    }

    /** By the first bytes of the file (JPEG, PNG, GIF, BMP, WebP pictures; MP4 and 3GP videos). */
    public static int getFileType(String path) {
        byte[] head = new byte[12];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) < head.length) {
                return 0;
            }
        } catch (IOException e) {
            return 0;
        }
        String ascii = new String(head, java.nio.charset.StandardCharsets.ISO_8859_1);
        if ((head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8 || ascii.startsWith("\u0089PNG")
                || ascii.startsWith("GIF8") || ascii.startsWith("BM")
                || ascii.startsWith("RIFF") && ascii.startsWith("WEBP", 8)) {
            return 1;
        }
        return ascii.startsWith("ftyp", 4) ? 2 : 0;
    }

    /** A cache-style name: no extension, as apps store downloaded pictures under hash names. */
    public static boolean isNameMatched(String name) {
        return name.lastIndexOf('.') <= 0;
    }

    /** Apps' own folders (Android/) are left to the junk scan. */
    public static boolean isSkippedPath(String path) {
        return path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android");
    }
}
