package com.ll.lib.appclean.utils;

import android.content.Context;

/**
 * Source of the key of the encrypted rule databases. No key is made (see README): there is none,
 * and callers take their no-database path.
 */
public class SecurityAppInfo {
    public static byte[] getSolidKey(Context context) {
        return null;
    }
}
