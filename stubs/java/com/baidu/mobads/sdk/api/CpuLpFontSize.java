// Stand-in for the Baidu content (CPU) SDK, which no registry serves: landing-page font size of the feed.
package com.baidu.mobads.sdk.api;

public enum CpuLpFontSize {
    REGULAR
}
