package com.app.core;

import java.util.List;

/** What a tap on a tile or on a group's check box of the WeChat/QQ file grid does. */
public interface JunkActionHandler {
    void toggleItem(FileItem item);

    void selectItems(List<FileItem> items, boolean selected);
}
