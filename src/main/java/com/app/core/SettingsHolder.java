/*
 * Extends SwitchConfig with one public settings field of type SettingsValue.
 */
package com.app.core;

public class SettingsHolder extends SwitchConfig {
    public SettingsValue settings;
}
