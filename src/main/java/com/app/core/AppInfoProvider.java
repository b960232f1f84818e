package com.app.core;

/** Facts about this app's install. */
public final class AppInfoProvider {
    private AppInfoProvider() {
    }

    /** The install channel (the manifest's UMENG_CHANNEL), "" when none is set. */
    public static String getChannel() {
        return MainThreadRunner.getChannel(AppContext.getContext());
    }
}
