package com.app.core;

/**
 * What a page's script bridge tells the screen that hosts the page: the page screen answers the
 * first four, the page fragments the last four; each answers only its own.
 */
public interface WebViewHost {
    default void onPageChanged(String url, String title) {
    }

    default void onPageReplaced(String oldUrl, String oldTitle, String title) {
    }

    default void closePage() {
    }

    default void onUrlReceived(String url) {
    }

    default void onCloseRequested() {
    }

    default void setBridgeName(String bridgeName) {
    }

    default void onPageInfoReceived(String url, String title) {
    }

    default void onExtraEvent(String name, String category, String label) {
    }
}
