package com.app.core;

import java.util.ArrayList;

/** A cache row under a package: the folders that hold it. Kind 0 rows are shown only. */
public class CacheItem extends SwitchConfig {
    public String packageName;
    public String summary;
    public ArrayList<String> paths = new ArrayList<>();
    public String prefix;
    public int kind = 1;
}
