/*
 * Reads the Android SDK level once, by reflection, when the class loads. The value is read at
 * runtime rather than linked at compile time, and 0 means it could not be read.
 */
package com.app.core;

import java.lang.reflect.Field;

public final class AndroidVersion {
    public static final int FALLBACK_SDK = 0;

    private static final int SDK_INT = readSdkInt();

    private static final boolean HAS_SDK = SDK_INT != 0;

    private AndroidVersion() {
        throw new IllegalStateException("No instances!");
    }

    public static int getSdkInt() {
        return SDK_INT;
    }

    private static int readSdkInt() {
        try {
            Class<?> versionClass = Class.forName("android.os.Build$VERSION");

            Field sdkIntField = versionClass.getField("SDK_INT");
            return (Integer) sdkIntField.get(null);
        } catch (Exception ex) {
            // Any failure, such as Class.forName not finding the class, gives 0, and hasSdkInt
            // then reports false.
            return FALLBACK_SDK;
        }
    }

    public static boolean hasSdkInt() {
        return HAS_SDK;
    }
}
