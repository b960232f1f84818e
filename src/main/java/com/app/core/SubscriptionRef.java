package com.app.core;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Replaceable subscription container that implements lockless unsubscription.
 */
public final class SubscriptionRef extends AtomicReference<Disposable> implements Disposable {
    private static final long serialVersionUID = 995205034283130269L;

    public SubscriptionRef() {
    }

    public SubscriptionRef(Disposable currentSubscription) {
        lazySet(currentSubscription);
    }

    /**
     * Atomically replaces the current subscription and unsubscribes the previous one.
     * @param currentSubscription the new subscription to set
     * @return false if the container is already unsubscribed
     */
    public boolean update(Disposable currentSubscription) {
        // The CAS is retried until it wins. Only the winning thread unsubscribes the replaced
        // value, so each is unsubscribed at most once. Passing null clears the slot.
        for (;;) {
            Disposable a = get();
            // None of these methods replace DisposedDisposable.INSTANCE, so disposal is final. An
            // incoming subscription is cancelled at once so it cannot outlive the container.
            if (a == DisposedDisposable.INSTANCE) {
                if (currentSubscription != null) {
                    currentSubscription.unsubscribe();
                }
                return false;
            }
            if (compareAndSet(a, currentSubscription)) {
                if (a != null) {
                    a.unsubscribe();
                }
                return true;
            }
        }
    }
    /**
     * Atomically replaces the current subscription without unsubscribing the previous one.
     * @param currentSubscription the new subscription to set
     * @return false if the container is already unsubscribed
     */
    public boolean setQuietly(Disposable currentSubscription) {
        for (;;) {
            Disposable a = get();
            if (a == DisposedDisposable.INSTANCE) {
                if (currentSubscription != null) {
                    currentSubscription.unsubscribe();
                }
                return false;
            }
            // The replaced subscription keeps running, and the caller remains responsible for it.
            if (compareAndSet(a, currentSubscription)) {
                 return true;
            }
        }
    }
    /**
     * 尝试一次原子替换当前订阅；替换失败时仅在容器已取消的情况下取消传入的订阅。
     *
     * @param currentSubscription 即将设置的订阅
     * @return 容器已取消时为 false，否则为 true
     */
    public boolean trySet(Disposable currentSubscription) {
        Disposable a = get();
        if (a == DisposedDisposable.INSTANCE) {
            if (currentSubscription != null) {
                currentSubscription.unsubscribe();
            }
            return false;
        }
        if (compareAndSet(a, currentSubscription)) {
            return true;
        }
        a = get();
        if (a == DisposedDisposable.INSTANCE) {
            if (currentSubscription != null) {
                currentSubscription.unsubscribe();
            }
            return false;
        }
        return true;
    }
    /**
     * 尝试一次原子替换当前订阅；替换失败时取消传入的订阅。
     *
     * @param currentSubscription 即将设置的订阅
     * @return 替换成功，或替换失败时容器已被取消，则为 true
     */
    public boolean setOrUnsubscribe(Disposable currentSubscription) {
        Disposable a = get();
        if (a == DisposedDisposable.INSTANCE) {
            if (currentSubscription != null) {
                currentSubscription.unsubscribe();
            }
            return false;
        }
        if (compareAndSet(a, currentSubscription)) {
            return true;
        }
        a = get();
        if (currentSubscription != null) {
            currentSubscription.unsubscribe();
        }
        return a == DisposedDisposable.INSTANCE;
    }
    /**
     * 返回当前订阅；容器已取消时返回 ActionWrapper.empty()。
     *
     * @return current subscription
     */
    public Disposable getSubscription() {
        Disposable a = get();
        return a == DisposedDisposable.INSTANCE ? ActionWrapper.empty() : a;
    }

    @Override
    public boolean isUnsubscribed() {
        return get() == DisposedDisposable.INSTANCE;
    }
    /** 执行无锁取消！ */
    @Override
    public void unsubscribe() {
        Disposable a = get();
        // The plain read avoids a write when already disposed. getAndSet ensures only one caller
        // receives the old value to unsubscribe.
        if (a != DisposedDisposable.INSTANCE) {
            a = getAndSet(DisposedDisposable.INSTANCE);
            // Null means nothing was ever set. INSTANCE means another thread disposed between the
            // read and the swap.
            if (a != null && a != DisposedDisposable.INSTANCE) {
                a.unsubscribe();
            }
        }
    }
}
