/*
 * Runnable wrapper that captures a stack trace when built, so a failure later on another thread
 * can be logged together with where the task was created.
 */
package com.app.core;

import android.util.Log;

public class LoggingRunnable implements Runnable {
    public final Runnable delegate;
    public final String threadName;
    public final String originStackTrace;

    public LoggingRunnable(Runnable delegate, String threadName) {
        this.delegate = delegate;
        this.threadName = threadName;
        // Captured in the constructor, so the trace shows the code that created the task rather
        // than the thread that runs it.
        this.originStackTrace = Log.getStackTraceString(new RuntimeException("origin stacktrace"));
    }

    @Override
    public void run() {
        try {
            delegate.run();
        } catch (Throwable t) {
            LogManager.getLogger().log(1, FilePaths.createBuilder("Oaid#Thread:")
                    .append(threadName)
                    .append(" exception\n")
                    .append(originStackTrace)
                    .toString(), t);
        }
    }
}
