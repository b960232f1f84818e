/*
 * Holds fixed build values: debug off, release build type, a package name and a native module
 * name.
 */
package com.app.core;

public final class AppConstants2 {

    public static final boolean DEBUG = false;  // 调试模式开关
    public static final String BUILD_TYPE = "release";
    public static final String MMKV_PACKAGE = "com.tencent.mmkv";
    public static final String NATIVE_MODULE_NAME = "StaticCpp";
}
