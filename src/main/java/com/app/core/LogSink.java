/*
 * Logging callbacks at five levels; error, fatal and warn also carry a Throwable.
 */
package com.app.core;

public interface LogSink {
    void debug(String message);

    void error(String message, Throwable throwable);

    void fatal(String message, Throwable throwable);

    void info(String message);

    void warn(String message, Throwable throwable);
}
