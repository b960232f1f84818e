/*
 * Emits the integers from start to end inclusive to each subscriber under backpressure. A
 * RangeProducer's AtomicLong value holds the outstanding requested count. An unbounded request
 * takes fastPath. Bounded requests run slowPath, entered only by the caller that raised the count
 * from zero, so one loop emits at a time.
 */
package com.app.core;

import rx.Observable;
import rx.Producer;
import rx.Subscriber;
import rx.internal.operators.BackpressureUtils;

import java.util.concurrent.atomic.AtomicLong;

public final class RangeOnSubscribe implements Observable.OnSubscribe<Integer> {

    private final int start;

    private final int end;

    public RangeOnSubscribe(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public void call(Subscriber<? super Integer> subscriber) {
        subscriber.setProducer(new RangeProducer(subscriber, start, end));
    }


    public static final class RangeProducer extends AtomicLong implements Producer {

        private static final long serialVersionUID = 4114392207069098388L;

        private final Subscriber<? super Integer> child;
        /**
         * Next value to emit, kept as a long so that end + 1 cannot overflow when end is
         * Integer.MAX_VALUE.
         */
        private long current;
        private final int end;

        public RangeProducer(Subscriber<? super Integer> child, int start, int end) {
            this.child = child;
            this.current = start;
            this.end = end;
        }

        @Override
        public void request(long requestCount) {
            // Once the count is Long.MAX_VALUE the fast path owns emission, so later requests are
            // ignored.
            if (get() == Long.MAX_VALUE) {
                return;
            }
            // compareAndSet from 0 succeeds only when no bounded loop is running; otherwise an
            // unbounded request is added like any other and the running loop sees it.
            if (requestCount == Long.MAX_VALUE && compareAndSet(0, Long.MAX_VALUE)) {
                fastPath();
            } else if (requestCount > 0L) {
                long c = BackpressureUtils.getAndAddRequest(this, requestCount);
                // Only the caller that moved the count off zero emits; the others just add demand
                // for the active loop to pick up.
                if (c == 0L) {
                    slowPath(requestCount);
                }
            }
        }

        public void fastPath() {
            // For start 1 and end 3, e is 4, so the loop emits 1, 2 and 3 and then completes.
            final long e = end + 1L;
            final Subscriber<? super Integer> subscriber = this.child;

            for (long i = current; i != e; i++) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }

                subscriber.onNext((int) i);
            }

            if (!subscriber.isUnsubscribed()) {
                subscriber.onCompleted();
            }
        }

        public void slowPath(long requestCount) {
            final long endIndex = end + 1L;
            long currentIndex = this.current;
            final Subscriber<? super Integer> subscriber = this.child;

            long r = 0L;
            for (;;) {
                while (r != requestCount && currentIndex != endIndex) {
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }

                    subscriber.onNext((int) currentIndex);

                    currentIndex++;
                    r++;
                }

                if (subscriber.isUnsubscribed()) {
                    return;
                }

                if (currentIndex == endIndex) {
                    subscriber.onCompleted();
                    return;
                }

                // For range 1..5, request(2) emits 1 and 2; the count is still 2, so current
                // becomes 3 and the count drops to 0 and the loop exits. A later request(3) emits
                // 3, 4 and 5 and completes.
                requestCount = get();

                if (requestCount == r) {
                    this.current = currentIndex;
                    requestCount = addAndGet(-r);
                    if (requestCount == 0L) {
                        break;
                    }
                    r = 0L;
                }
            }
        }
    }
}
