/*
 * Adds nothing to FileStore; the given file goes straight to its constructor.
 */
package com.app.core

import java.io.File

class FileBackedCache(file: File): FileStore(file) {
}
