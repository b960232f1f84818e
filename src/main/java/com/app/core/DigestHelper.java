package com.app.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** MD5 of a text, the key of an app's icon and of an APK row. */
public class DigestHelper {
    public static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
