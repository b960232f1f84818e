/*
 * Casts each incoming value to targetClass so a stream can narrow its element type; a mismatch
 * throws ClassCastException.
 */
package com.app.core;

import rx.functions.Func1;

public class ClassCastFunction<T, R> implements Func1<T, R> {
    public final Class<R> targetClass;

    public ClassCastFunction(Class<R> targetClass) {
        this.targetClass = targetClass;
    }

    @Override
    public R call(T object) {
        return targetClass.cast(object);
    }
}
