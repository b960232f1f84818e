package com.app.core;

/** Makes the cleaner of a WeChat/QQ clean screen; it starts scanning at once. */
public class TencentCleanerFactory {
    public static TencentCleaner create(TencentCleanView view) {
        return new TencentCleaner(view, scannerFor(view.getAction()));
    }

    /** The scan of the chat app an action names: QQ's categories or WeChat's. */
    public static CacheScanTask scannerFor(String action) {
        return "clean_qq".equals(action) ? CacheScanner.getInstance() : WechatScanner.getInstance();
    }
}
