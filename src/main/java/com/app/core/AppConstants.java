/*
 * Holds compile-time build flags and a scope name string as shared constants.
 */
package com.app.core;

public final class AppConstants
{
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String SCOPE_NAME = "org.koin.androidx.scope";
}
