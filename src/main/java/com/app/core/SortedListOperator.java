/*
 * Buffers every item of a stream, sorts the items when the source completes, and emits one sorted
 * list to the child subscriber. Sorting uses either natural order or a function supplied by the
 * caller. The list is delivered through a SubscriberWrapper that is installed as the child's
 * producer.
 */
package com.app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class SortedListOperator<T> implements Observable.Operator<List<T>, T> {

    /**
     * Only the initial capacity of the buffer list; more items than this still fit.
     */
    public final int capacity;
    public final Comparator<? super T> comparator;

    private static final NaturalOrderComparator naturalOrder
            = new NaturalOrderComparator();


    /**
     * Casts both sides to Comparable, so items that are not Comparable fail with
     * ClassCastException when the list is sorted.
     */
    public static final class NaturalOrderComparator
            implements Comparator<Object> {
        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public int compare(Object o1, Object o2) {
            return ((Comparable) o1).compareTo(o2);
        }
    }

    public SortedListOperator(int capacity) {
        this.comparator = naturalOrder;
        this.capacity = capacity;
    }

    /**
     * The function's Integer is used as the comparison result, so a negative value puts a first.
     */
    public SortedListOperator(final Func2<? super T, ? super T, Integer> sortFunction,
                              int capacity) {
        this.capacity = capacity;
        this.comparator = new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return sortFunction.call(a, b);
            }
        };
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super List<T>> child) {
        final SubscriberWrapper<List<T>> parent = new SubscriberWrapper<List<T>>(child);

        Subscriber<T> s = new Subscriber<T>() {
            public List<T> list = new ArrayList<T>(capacity);
            public boolean done;

            @Override
            public void onStart() {
                // Requests without limit, since nothing is emitted until completion.
                request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(T value) {
                if (!done) {
                    list.add(value);
                }
            }

            @Override
            public void onCompleted() {
                // done blocks a second completion and any item that arrives after it. The buffer
                // reference is set to null once the list is handed off.
                if (!done) {
                    done = true;
                    List<T> a = list;
                    list = null;
                    try {
                        Collections.sort(a, comparator);
                    } catch (Throwable e) {
                        // If sorting fails, for example on a non-Comparable item under natural
                        // order, the error is reported and no list is emitted.
                        Exceptions.reportError(e, this);
                        return;
                    }

                    parent.setValue(a);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors go straight to the child and the buffered items are discarded.
                child.onError(e);
            }
        };

        // Adding s to child ties its unsubscription to the child's.
        child.add(s);
        child.setProducer(parent);

        return s;

    }
}
