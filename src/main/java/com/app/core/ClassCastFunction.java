package com.app.core;

public class ClassCastFunction<T, R> implements Mapper<T, R> {
    public final Class<R> targetClass;

    public ClassCastFunction(Class<R> targetClass) {
        this.targetClass = targetClass;
    }

    @Override
    public R call(T object) {
        // Null passes through; a non-null object of the wrong type throws ClassCastException.
        return targetClass.cast(object);
    }
}
