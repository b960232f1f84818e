/*
 * Abstract base adding fifteen public long counters on top of the array-queue fields; the
 * constructor passes its count straight to the superclass.
 */
package com.app.core;

public abstract class ReplayStats<E> extends ArrayQueueFields<E> {
    public long countA;
    public long countB;
    public long countC;
    public long countD;
    public long countE;
    public long countF;
    public long countG;
    public long countH;
    public long countI;
    public long countJ;
    public long countK;
    public long countL;
    public long countM;
    public long countN;
    public long countO;

    public ReplayStats(int count) {
        super(count);
    }
}
