package com.app.core;

import android.net.Uri;

import java.io.File;

/**
 * Hex form of a digest, and the Uri of the icon file kept under that name in the app's icon
 * folder (a row whose icon was never stored shows none).
 */
public class HexEncoder {
    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static Uri parseUri(String hex) {
        if (hex != null && hex.contains("://")) {
            return Uri.parse(hex);
        }
        return Uri.fromFile(new File(new File(AppContext.getContext().getCacheDir(), "icons"), String.valueOf(hex)));
    }

    public static Uri toUri(byte[] digest) {
        return parseUri(encode(digest));
    }
}
