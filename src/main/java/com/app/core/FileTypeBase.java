package com.app.core;

/** Super-interface of FileTypeConstants. */
public interface FileTypeBase {
}
