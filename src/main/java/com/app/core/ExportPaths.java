package com.app.core;

/** Where WeChat keeps the pictures and videos saved from chats ("mmexport..." files). */
public interface ExportPaths {
    String[] EXPORT_DIRS = {WechatScanner.MICRO_MSG + "/WeiXin"};
    String[] EXPORT_FILTER = {".jpg", ".jpeg", ".png", ".gif", ".mp4"};
}
