package com.app.core;

import java.util.ArrayList;
import java.util.List;

/** One package in the junk list; its cache rows are the children. */
public class JunkAppItem extends SwitchConfig {
    public String packageName;
    public String appName;
    public List<SwitchConfig> children = new ArrayList<>();
    public boolean expanded;
}
