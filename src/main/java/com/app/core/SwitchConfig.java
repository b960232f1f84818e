/*
 * Holds a mode; each change of mode toggles enabled and reports the new flag to
 * DownloadManager.adjustDownloadingCount.
 */
package com.app.core;

public class SwitchConfig {
    private boolean enabled = true;
    public long timestamp;
    public int mode;
    public String label;

    public boolean isEnabled() {
        return enabled;
    }

    public void setMode(int mode) {
        // Setting the current mode again changes nothing. Starting at mode 0 and enabled,
        // setMode(1) disables and setMode(2) enables again.
        if (this.mode != mode) {
            enabled = !enabled;
            DownloadManager.getInstance(AppContext.get()).adjustDownloadingCount(enabled);
        }
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
