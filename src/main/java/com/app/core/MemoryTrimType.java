/*
 * Kinds of memory-pressure events, each with a suggested fraction of memory to trim. The fraction
 * is 0.5 near the heap limit or on low memory in the foreground. It is 1.0 when memory is
 * critically low, on low memory in the background, and when the app is backgrounded.
 */
package com.app.core;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.LOCAL)
public enum MemoryTrimType {
    OnCloseToDalvikHeapLimit(0.5d),
    OnSystemMemoryCriticallyLowWhileAppInForeground(1.0d),
    OnSystemLowMemoryWhileAppInForeground(0.5d),
    OnSystemLowMemoryWhileAppInBackground(1.0d),
    OnAppBackgrounded(1.0d);
    
    private double suggestedTrimRatio;

    MemoryTrimType(double suggestedTrimRatio) {
        this.suggestedTrimRatio = suggestedTrimRatio;
    }

    public double getSuggestedTrimRatio() {
        return this.suggestedTrimRatio;
    }
}
