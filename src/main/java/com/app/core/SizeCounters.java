/*
 * Queue base holding public per-extension byte totals, one long field per file type.
 */
package com.app.core;

public abstract class SizeCounters<E> extends ArrayQueueBase<E> {

    public long apkSize, aviSize, bmpSize, exeSize, gifSize, isoSize;
    public long mp3Size, movSize, pdfSize, pngSize, rarSize, sevenZipSize, zipSize;
}
