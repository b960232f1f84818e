// Stand-in for ByteDance AppLog analytics, which no registry serves: records nothing.
package com.bytedance.applog;

public class AppLog {
    public static void onEventV3(String event) {
    }
}
