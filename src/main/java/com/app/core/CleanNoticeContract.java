package com.app.core;

/** The resident notification's presenter, as CoreService drives it. */
public interface CleanNoticeContract {
    void refresh();

    void start();

    void updateText(String text);

    void refreshStyle();

    void setCount(int count);

    void resume();

    void release();

    void stop();

    void markCleaned();
}
