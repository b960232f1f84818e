package com.app.core;

/** What a screen's fragment asks of the activity that shows it. */
public interface BaseFragmentListener {
    void onBack();
}
