package com.app.core;

import java.util.List;

public class DiffUtil {
    /** A linker that picks, among binders, the one of the class the payload names for an item. */
    public static <T> ItemLinker<T> computeDiff(final DiffPayload<T> payload, final List<ItemViewBinder<T, ?, ?>> binders) {
        return new ItemLinker<T>() {
            @Override
            public int getSubType(T item) {
                Class<?> binderClass = payload.binderClassOf(item);
                for (int i = 0; i < binders.size(); i++) {
                    if (binders.get(i).getClass() == binderClass) {
                        return i;
                    }
                }
                throw new IndexOutOfBoundsException(binderClass + " is not registered for " + item);
            }
        };
    }
}
