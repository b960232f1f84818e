/*
 * Fixed build settings: release build type, debugging off, and a library package name.
 */
package com.app.core;

public final class BuildConfig2 {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE = "com.facebook.animated.gif";
}
