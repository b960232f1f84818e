/*
 * Fifteen long fields, 120 bytes in all, that the code never reads. They sit in the layout between
 * PaddingBase's fields and those of subclasses, a common way to keep fields written by different
 * threads off the same cache line.
 */
package com.app.core;

public abstract class PaddedCounters<E> extends PaddingBase<E> {
    public long padding1;
    public long padding10;
    public long padding11;
    public long padding12;
    public long padding13;
    public long padding14;
    public long padding15;
    public long padding2;
    public long padding3;
    public long padding4;
    public long padding5;
    public long padding6;
    public long padding7;
    public long padding8;
    public long padding9;

    public PaddedCounters(int capacity) {
        super(capacity);
    }
}
