package com.app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observable base of the data managers (java.util.Observable's shape): notifyChange() marks the
 * data changed and the next notifyState(..) tells the observers; notifyChange(arg) tells them at
 * once.
 */
public class BaseManager {
    private final List<DocumentObserver> observers = new CopyOnWriteArrayList<>();
    private boolean changed;

    public void addObserver(DocumentObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(DocumentObserver observer) {
        observers.remove(observer);
    }

    protected void notifyChange() {
        changed = true;
    }

    protected void notifyChange(Object arg) {
        changed = true;
        notifyObservers(arg);
    }

    protected void notifyState(int state) {
        notifyObservers(state);
    }

    /** Drops every observer. */
    protected void onReset() {
        observers.clear();
    }

    private void notifyObservers(Object arg) {
        if (!changed) {
            return;
        }
        changed = false;
        for (DocumentObserver observer : observers) {
            observer.update(this, arg);
        }
    }
}
