package com.app.core;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Folders waiting for the picture scan's workers; safe to share between them. */
public class FileQueue extends ConcurrentLinkedQueue<File> {
}
