/*
 * Subject that keeps one latest notification in NotificationLite form inside a BehaviorState and
 * replays it to each subscription when it is added and when it starts. The same state object
 * serves as the subscribe handler and as the store every query reads. onNext makes the new value
 * the latest and pushes it to the subscriber array that setValueAndGetSubscribers returns.
 * onCompleted and onError pass a terminal notification to terminate and push it to the subscribers
 * that terminate returns.
 */
package com.app.core;

import static com.app.core.NotificationLite.getError;
import static com.app.core.NotificationLite.isCompleted;
import static com.app.core.NotificationLite.isError;
import static com.app.core.NotificationLite.isNext;
import static com.app.core.NotificationLite.next;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class BehaviorSubject<T> extends Subject<T, T> {

    private final BehaviorState<T> state;
    /**
     * Shared zero-length array that getValues passes to getValuesInto and then compares by
     * identity to learn that nothing was allocated.
     */
    private static final Object[] EMPTY_ARRAY = new Object[0];

    public BehaviorSubject(Observable2.OnSubscribe<T> onSubscribe, BehaviorState<T> state) {
        super(onSubscribe);
        this.state = state;
    }

    public static <T> BehaviorSubject<T> createEmpty() {
        return createInternal(null, false);
    }

    public static <T> BehaviorSubject<T> createWithInitialValue(T value) {
        return createInternal(value, true);
    }

    /**
     * hasValue lets createWithInitialValue store its value as the latest, even a null one, while
     * createEmpty stores nothing.
     */
    private static <T> BehaviorSubject<T> createInternal(T value, boolean hasValue) {
        final BehaviorState<T> state = new BehaviorState<T>();
        if (hasValue) {
            state.setLatest(next(value));
        }
        // Reads the latest notification at call time, so a subscription gets whatever is current
        // when it is added or started, not what was current at creation.
        ValueConsumer<BehaviorState.BehaviorSubscription<T>> onAddAndStart = new ValueConsumer<BehaviorState.BehaviorSubscription<T>>() {
            @Override
            public void call(BehaviorState.BehaviorSubscription<T> subscription) {
                Object latest = state.getLatest();
                subscription.emitLatest(latest);
            }
        };
        state.onStart = state.onAdded = onAddAndStart;
        // Passing state twice makes subscriptions and emissions share one latest notification and
        // one subscriber array.
        return new BehaviorSubject<T>(state, state);
    }

    @Override
    public boolean hasObservers() {

        return state.getSubscribers().length > 0;
    }

    public Throwable getThrowable() {
        Object o = state.getLatest();
        if (isError(o)) {
            return getError(o);
        }
        return null;
    }

    public T getValue() {

        Object o = state.getLatest();
        if (isNext(o)) {
            return NotificationLite.getValue(o);
        }
        return null;
    }

    /**
     * With a value, the empty input makes getValuesInto allocate a new one-element array. An
     * unchanged result means there is no value, and a fresh empty array is returned so callers
     * never get the shared EMPTY_ARRAY.
     */
    public Object[] getValues() {
        Object[] v = EMPTY_ARRAY;
        Object[] a = getValuesInto((T[]) v);
        if (a == v) {
            return new Object[0];
        }
        return a;
    }

    /**
     * Follows the toArray convention. A zero-length array is replaced by a new one-element array
     * of the same component type, slot 0 gets the value, and slot 1 is nulled as an end marker
     * when there is room. Example: String[3] holding a, b, c with latest value x becomes x, null,
     * c. Without a value only slot 0 is nulled.
     */
    public T[] getValuesInto(T[] a) {
        Object o = state.getLatest();
        if (isNext(o)) {
            if (a.length == 0) {
                @SuppressWarnings("unchecked")
                Class<T> clazz = (Class<T>) a.getClass().getComponentType();
                a = (T[]) Array.newInstance(clazz, 1);
            }
            a[0] = NotificationLite.<T>getValue(o);
            if (a.length > 1) {
                a[1] = null;
            }
        } else if (a.length > 0) {
            a[0] = null;
        }
        return a;
    }

    public boolean hasCompleted() {
        Object o = state.getLatest();
        return isCompleted(o);

    }

    public boolean hasThrowable() {
        Object o = state.getLatest();
        return isError(o);
    }

    public boolean hasValue() {
        Object o = state.getLatest();
        return isNext(o);
    }

    public int subscriberCount() {
        return state.getSubscribers().length;

    }

    @Override
    public void onCompleted() {
        // Acts only when no notification is stored yet or the state is still active; otherwise the
        // completion is dropped silently.
        if (state.getLatest() == null || state.active) {
            Object n = NotificationLite.completed();
            for (BehaviorState.BehaviorSubscription<T> bs : state.terminate(n)) {
                bs.emitNext(n);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (state.getLatest() == null || state.active) {
            Object n = NotificationLite.error(e);
            // Subscriber failures are collected so every remaining subscriber still receives the
            // error, and throwCollected gets them all after the loop.
            List<Throwable> errors = null;
            for (BehaviorState.BehaviorSubscription<T> bs : state.terminate(n)) {
                try {
                    bs.emitNext(n);
                } catch (Throwable ex) {
                    if (errors == null) {
                        errors = new ArrayList<Throwable>();
                    }
                    errors.add(ex);
                }
            }
            Exceptions.throwCollected(errors);
        }
    }

    @Override
    public void onNext(T v) {
        if (state.getLatest() == null || state.active) {
            Object n = next(v);
            // Stores n as the latest value and yields the subscriber array to deliver it to.
            BehaviorState.BehaviorSubscription<T>[] array = state.setValueAndGetSubscribers(n);
            for (BehaviorState.BehaviorSubscription<T> bs : array) {
                bs.emitNext(n);
            }
        }
    }

}
