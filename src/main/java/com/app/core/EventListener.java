/*
 * Contract for holding PendingItem entries: offer, remove by item or ids, count and clear.
 */
package com.app.core;

import java.util.List;

public interface EventListener {

    int count();

    boolean offer(PendingItem pendingItem);
    void removeAll( List<Integer> ids);
    boolean isEnabled(int i);

    boolean remove(PendingItem pendingItem);

    void clear();

}
