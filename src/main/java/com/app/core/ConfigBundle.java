/*
 * Extends SwitchConfig with a priority, a tag list and label2.
 */
package com.app.core;

import java.util.List;

public class ConfigBundle extends SwitchConfig {
    public Integer priority;

    public List<String> tags;

    public String label2;
}
