/*
 * When the static enabled flag is true, logs an info line under the tag "GDT_ADN" with the current
 * thread's name and the given content. The flag is off by default.
 */
package com.app.core;

import android.util.Log;

public class ThreadLogger {
    public static boolean enabled = false;

    public static void log(String content) {
        if (enabled) {
            Log.i("GDT_ADN", StringUtils.newBuilder("Thread name is：").append(Thread.currentThread().getName()).append("\nContent is：").append(content).toString());
        }
    }
}
