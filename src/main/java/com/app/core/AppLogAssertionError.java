/*
 * Throwable that overrides printStackTrace to write one error entry through the app logger instead
 * of printing a trace.
 */
package com.app.core;

public final class AppLogAssertionError extends Throwable {
    @Override
    public void printStackTrace() {

        Logger logger = LogManager.getLogger();
        String message;
        StringBuilder append = FilePaths.createBuilder("AppLog assert failed: ");
        Throwable cause = getCause();

        // The message falls back from the cause's message to the top stack frame, then to a fixed
        // text when the trace is empty.
        if (cause == null || (message = cause.getMessage()) == null) {

            StackTraceElement[] stackTraceElementArr = getStackTrace();
            Intrinsics.checkNotNullParameter(stackTraceElementArr, "stackTrace");
            message = !(stackTraceElementArr.length == 0) ? getStackTrace()[0].toString() : "function interrupt";
        }
        logger.error(append.append(message).toString(), getCause());

    }
}
