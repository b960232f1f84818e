/*
 * Implements a running fold: each upstream value is combined with the previous result by the
 * accumulator, and every intermediate result is emitted. Without a seed, the first value passes
 * through unchanged and becomes the state. With a seed, the seed is emitted first, so
 * BufferedProducer queues it and all later results and releases them only as downstream requests
 * allow. The producer totals requests made before upstream supplies its producer, subtracts one
 * for the seed, and uses an emitting/missed pair so only one thread drains at a time.
 */
package com.app.core;

import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;

public final class ScanOperator<R, T> implements Observable.Operator<R, T> {

	// Marks a scan that has no initial value.
	private static final Object NO_VALUE_SENTINEL = new Object();

	private final Func0<R> seedSupplier;
	public final Func2<R, ? super T, R> accumulator;

	public ScanOperator(final R seed, Func2<R, ? super T, R> accumulator) {
		this(new Func0<R>() {

			@Override
			public R call() {
				return seed;
			}

		}, accumulator);
	}

	@SuppressWarnings("unchecked")
	public ScanOperator(Func2<R, ? super T, R> accumulator) {
		// The sentinel cast to R is only compared by identity in call, where it selects the
		// unseeded path, so it never reaches the child.
		this((R)NO_VALUE_SENTINEL, accumulator);
	}

	public ScanOperator(Func0<R> seedSupplier, Func2<R, ? super T, R> accumulator) {
		this.seedSupplier = seedSupplier;
		this.accumulator = accumulator;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Subscriber2<? super T> call(final Subscriber2<? super R> child) {
		// Runs once per subscription, so a Func0 can give each subscriber its own initial value.
		final R initialValue = seedSupplier.call();
		if (initialValue == NO_VALUE_SENTINEL) {
			return new Subscriber2<T>(child) {
				public boolean started;
				public R state;
				@Override
				public void onCompleted() {
					child.onCompleted();
				}

				@Override
				public void onError(Throwable e) {
					child.onError(e);
				}

				@SuppressWarnings("unchecked")
				@Override
				public void onNext(T t) {
					R v;
					if (!started) {
						started = true;
						// The first item becomes the state without calling the accumulator; for 1,
						// 2, 3 with addition, the child receives 1, 3, 6.
						v = (R)t;
					} else {
						try {
							v = accumulator.call(state, t);
						} catch (Throwable e) {
							// On accumulator failure, the throwable, child and item go to
							// Exceptions.reportErrorWithValueSink, and the method returns without
							// updating state or emitting.
							Exceptions.reportErrorWithValueSink(e, child, t);
							return;
						}
					}
					state = v;
					child.onNext(v);
				}
			};
		} else {
			// With seed 10 and additions of 1 then 2, the child receives 10, 11, 13, because the
			// seed already sits in the producer's queue.
			final BufferedProducer<R> producer = new BufferedProducer<R>(initialValue, child);

			Subscriber2<T> parent = new Subscriber2<T>() {

				private R state = initialValue;

				@Override
				public void onCompleted() {
					producer.onCompleted();
				}

				@Override
				public void onError(Throwable e) {
					producer.onError(e);
				}

				@Override
				public void onNext(T t) {
					R v = state;
					try {
						v = accumulator.call(v, t);
					} catch (Throwable e) {
						Exceptions.reportErrorWithValueSink(e, this, t);
						return;
					}
					state = v;
					producer.onNext(v);
				}

				@Override
				public void setProducer(Producer p) {
					producer.setProducer(p);
				}

			};

			// Adding parent to child lets child's unsubscribe reach upstream. child then pulls
			// through producer, which forwards its requests upstream once parent's setProducer
			// supplies the upstream producer.
			child.add(parent);
			child.setProducer(producer);

			return parent;
		}
	}

	public static final class BufferedProducer<R> implements Producer, NotificationObserver<R> {
		public final Subscriber2<? super R> child;
		public final Queue<Object> queue;
		public volatile boolean done;
		public Throwable error;
		public final AtomicLong requestCount;
		public long pendingRequests;
		public boolean emitting;
		public boolean missed;
		public volatile Producer producer;

		public BufferedProducer(R initialValue, Subscriber2<? super R> child) {
			this.child = child;
			Queue<Object> q;
			if (PlatformCheck.hasUnsafe()) {
				q = new SpscQueue<Object>();
			} else {
				q = new SpmcQueue<Object>();
			}
			this.queue = q;
			this.queue.offer(Notification2.next(initialValue));
			this.requestCount = new AtomicLong();
		}

		@Override
		public void onNext(R t) {
			this.queue.offer(Notification2.next(t));
			drain();
		}

		@Override
		public void onError(Throwable e) {
			error = e;
			done = true;
			drain();
		}

		@Override
		public void onCompleted() {
			done = true;
			drain();
		}

		@Override
		public void request(long n) {
			if (n < 0) {
				// Negative requests are rejected, and a request of zero changes nothing.
				throw new IllegalArgumentException(StringConcat.of("n >= required but it was ", n));
			}
			if (n != 0) {
				RequestAccumulator.addRequest(requestCount, n);
				Producer p = producer;
				if (p == null) {
					synchronized (requestCount) {
						p = producer;
						if (p == null) {
							// Requests made before upstream's producer exists are totaled under
							// the requestCount monitor so setProducer can forward them in one
							// call.
							pendingRequests = RequestAccumulator.addCapped(pendingRequests, n);
						}
					}
				}
				if (p != null) {
					p.request(n);
				}
				drain();
			}
		}

		public void setProducer(Producer p) {
			Objects.requireNonNull(p);
			long requests;
			synchronized (requestCount) {
				if (producer != null) {
					throw new IllegalStateException("Can't set more than one Producer!");
				}
				requests = pendingRequests;
				// the initial value already covers one request
				if (requests != Long.MAX_VALUE) {
					// For example, early requests of 5 and 3 total 8, so upstream is asked for 7.
					// A Long.MAX_VALUE total stays unbounded.
					requests--;
				}
				pendingRequests = 0;
				producer = p;
			}
			// A total of 0, or a single early request of 1 that the seed consumes, makes no
			// upstream call.
			if (requests > 0) {
				p.request(requests);
			}
			drain();
		}

		public void drain() {
			// A thread that finds another one draining sets missed and leaves; the draining thread
			// then loops again, so its signal is not lost.
			synchronized (this) {
				if (emitting) {
					missed = true;
					return;
				}
				emitting = true;
			}
			drainLoop();
		}

		public boolean checkTerminated(boolean done, boolean isEmpty, Subscriber2<? super R> child) {
			if (child.isUnsubscribed()) {
				return true;
			}
			// An error is delivered at once even if values are still queued, while completion
			// waits until the queue is empty.
			if (done) {
				Throwable err = error;
				if (err != null) {
					child.onError(err);
					return true;
				} else
				if (isEmpty) {
					child.onCompleted();
					return true;
				}
			}
			return false;
		}

		@SuppressWarnings("unchecked")
		public void drainLoop() {
			Subscriber2<? super R> child = this.child;
			Queue<Object> q = queue;
			AtomicLong rs = requestCount;

			long r = rs.get();

			for (;;) {
				if (checkTerminated(done, q.isEmpty(), child)) {
					return;
				}

				long e = 0;

				// Emits at most r items per pass; a budget of 0 skips straight to the termination
				// and missed checks.
				while (e != r) {
					boolean d = done;
					Object o = q.poll();
					boolean empty = o == null;

					if (checkTerminated(d, empty, child)) {
						return;
					}

					if (empty) {
						break;
					}

					R v = (R) Notification2.getValue(o);

					try {
						child.onNext(v);
					} catch (Throwable ex) {
						Exceptions.reportErrorWithValueSink(ex, child, v);
						return;
					}

					e++;
				}

				if (e != 0L) {
					if (r != Long.MAX_VALUE) {
						// The emitted count goes to RequestAccumulator.produced, whose result
						// becomes the budget for the next pass; an unbounded request is left
						// unchanged.
						r = RequestAccumulator.produced(rs, e);
					}
				}

				synchronized (this) {
					if (!missed) {
						emitting = false;
						return;
					}
					missed = false;
				}
			}
		}
	}
}
