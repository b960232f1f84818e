/*
 * Abstract base for a property reference bound to a receiver. invoke reads the value through get,
 * getFunction asks Reflection.function for the reflected form of this object, and getter, setter
 * and invokeReceiver forward to the object returned by getReceiver. The three constructors pass
 * increasing detail up to ReceiverReference.
 */
package com.app.core;

import kotlin.SinceKotlin;

public abstract class CallableReferenceBase extends ReceiverReference implements MutableProperty1 {
    public CallableReferenceBase() {
        super();
    }

    @Override
    public Object invoke(Object receiver) {
        return get(receiver);
    }

    @Override
    public ReflectedCallable getFunction() {
        return Reflection.function(this);
    }

    @SinceKotlin(version = "1.1")
    @Override
    public Object invokeReceiver(Object receiver) {
        // getReceiver must return a MutableProperty1, as in getter and setter below; anything else
        // fails here with a ClassCastException.
        return ((MutableProperty1) getReceiver()).invokeReceiver(receiver);
    }

    @SinceKotlin(version = "1.1")
    public CallableReferenceBase(Object receiver) {
        super(receiver);
    }

    @Override
    public Property1.Getter getter() {
        return ((MutableProperty1) getReceiver()).getter();
    }

    @Override
    public MutableProperty1.Setter setter() {
        return ((MutableProperty1) getReceiver()).setter();
    }

    @SinceKotlin(version = "1.4")
    public CallableReferenceBase(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
