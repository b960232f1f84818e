package com.app.core;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A {@link Subject} implementation which allows only one {@link Subscriber}.
 * <p>
 * The implementation of {@link #onNext}, {@link #onError} and {@link #onCompleted} are thread safe in the sense
 * that they may be called from any thread and eventually get delivered to the one
 * {@link Subscriber}.
 *
 * @param <T> the value type received and emitted
 */
public final class UnicastSubject<T> extends Subject<T, T> {
	/** The state keeping the Unicast subject logic. */
	public final State<T> state;

	private UnicastSubject(State<T> state) {
		super(state);
		this.state = state;
	}

	/**
	 * Creates an UnicastSubject with the default capacity hint of 16 elements.
	 *
	 * @param <T> the value type
	 * @return the created subject
	 */
	public static <T> UnicastSubject<T> create() {
		// The default hint of 16 is above 1, so the subject starts with the array-backed queue
		// variant.
		return createWithCapacity(16);
	}

	/**
	 * Creates an UnicastSubject with the given capacity hint.
	 * @param <T> the value type
	 * @param capacityHint the capacity hint for the internal, unbounded queue
	 * @return the created subject
	 */
	public static <T> UnicastSubject<T> createWithCapacity(int capacityHint) {
		final State<T> state = new State<T>(capacityHint, false, null);

		return new UnicastSubject<T>(state);
	}
	
	/**
	 * Creates an UnicastSubject with the given capacity hint and action to call when
	 * the subject is terminated normally or its single subscriber unsubscribed.
	 *
	 * @param <T> the value type
	 * @param capacityHint the capacity hint for the internal unbounded queue
	 * @param onTerminate the action to call when the subject is terminated or the single subscriber unsubscribed
	 * @return the created subject
	 */
	public static <T> UnicastSubject<T> createWithOnTerminate(int capacityHint, Action onTerminate) {
		final State<T> state = new State<T>(capacityHint, false, onTerminate);

		return new UnicastSubject<T>(state);
	}

	/**
	 * Creates an UnicastSubject with the given capacity hint and action to call when
	 * the subject is terminated normally or its single subscriber unsubscribed and
	 * delay error delivery until the subscriber consumes all its buffered values.
	 *
	 * @param <T> the value type
	 * @param capacityHint the capacity hint for the internal unbounded queue
	 * @param onTerminate the action to call when the subject is terminated or the single subscriber unsubscribed
	 * @param delayError if true, errors are emitted only when all values have been consumed
	 * @return the created subject
	 */
	public static <T> UnicastSubject<T> createWithOptions(int capacityHint, Action onTerminate, boolean delayError) {
		final State<T> state = new State<T>(capacityHint, delayError, onTerminate);

		return new UnicastSubject<T>(state);
	}

	/**
	 * Creates an UnicastSubject with the default capacity hint and that
	 * delays errors until the single subscriber consumes values existing in
	 * the its buffer.
	 *
	 * @param <T> the value type
	 * @param delayError deliver pending onNexts before onError
	 * @return the created subject
	 */
	public static <T> UnicastSubject<T> createWithDelayError(boolean delayError) {
		final State<T> state = new State<T>(16, delayError, null);

		return new UnicastSubject<T>(state);
	}

	@Override
	public boolean hasSubscribers() {
		// Stays true once a subscriber has attached, because the reference is only ever set from
		// null and is never cleared here.
		return state.subscriber.get() != null;
	}

	@Override
	public void onError(Throwable e) {
		state.onError(e);
	}

	@Override
	public void onNext(T v) {
		state.onNext(v);
	}

	@Override
	public void onCompleted() {
		state.onCompleted();
	}
	
	/** The observable onsubscribe/subject state. */
	public static final class State<T>
	extends AtomicLong
	implements Producer, Observer2<T>, Observable.OnSubscribe<T>, Disposable {
		private static final long serialVersionUID = -9044104859202255786L;
		public volatile boolean cancelled;
		public final Queue<Object> queue;
		public final AtomicReference<Action> onTerminate;
		public final boolean delayError;

		public final AtomicReference<Subscriber<? super T>> subscriber;
		
		public Throwable error;
		public boolean missed;
		public boolean wip;
		public volatile boolean done;
		
		public State(int capacity, boolean delayError, Action onTerminate) {
			this.subscriber = new AtomicReference<Subscriber<? super T>>();
			// Wrapped in an AtomicReference so callOnTerminate can claim the action with a
			// compare-and-set and run it at most once.
			this.onTerminate = onTerminate != null ? new AtomicReference<Action>(onTerminate) : null;
			this.delayError = delayError;
			Queue<Object> q;
			// A hint of 1 or less selects a queue that takes no capacity argument; larger hints
			// size the array-backed queue.
			if (capacity > 1) {
				if (PlatformCheck.isSupported()) {
					q = new UnboundedArrayQueue<Object>(capacity);
				} else {
					q = new AtomicArrayQueue<Object>(capacity);
				}
			} else {
				if (PlatformCheck.isSupported()) {
					q = new SpscQueue<Object>();
				} else {
					q = new SpmcQueue<Object>();
				}
			}
			this.queue = q;
		}

		@Override
		public void onError(Throwable e) {
			if (!done) {
				callOnTerminate();
				// The error is written before the volatile done flag, so a drain that reads done
				// as true also sees this error.
				this.error = e;
				this.done = true;
				if (!cancelled) {
					boolean empty;
					synchronized (this) {
						empty = !cancelled;
					}
					if (empty) {
						drain();
						return;
					}				
				}
				Subscriber<? super T> a = subscriber.get();
				a.onError(e);
			}
		}
		@Override
		public void request(long n) {
			if (n < 0) {
				throw new IllegalArgumentException("n >= 0 required");
			}
			if (n > 0) {
				RequestAccumulator.addRequest(this, n);
				drain();
			} else
			if (done) {
				drain();
			}
		}
		
		@Override
		public void cancel() {
			callOnTerminate();
			done = true;
			boolean empty;
			synchronized (this) {
				// The queue is cleared only when no drain is running; wip is left true, so every
				// later drain call returns at once.
				empty = !wip;
				wip = true;
			}
			if (empty) {
				queue.clear();
			}
		}

		@Override
		public void onNext(T v) {
			if (!done) {
				if (!cancelled) {
					// Values are queued under the same lock that drain holds when it switches to
					// direct delivery, so none is queued after the switch.
					boolean empty = false;
					synchronized (this) {
						if (!cancelled) {
							queue.offer(Notification2.wrap(v));
							empty = true;
						}
					}
					if (empty) {
						drain();
						return;
					}				
				}
				// Reached once cancelled is set, which drain does only for unbounded demand with
				// an empty queue; values then bypass the queue.
				Subscriber<? super T> a = subscriber.get();
				try {
					a.onNext(v);
				} catch (Throwable ex) {
					Exceptions.reportErrorWithValueSink(ex, a, v);
				}
			}
		}

		@Override
		public void onCompleted() {
			if (!done) {
				callOnTerminate();
				done = true;
				if (!cancelled) {
					boolean empty;
					synchronized (this) {
						empty = !cancelled;
					}
					if (empty) {
						drain();
						return;
					}				
				}
				Subscriber<? super T> a = subscriber.get();
				a.onCompleted();
			}
		}

		/** Call the onTerminate if not null. */
		public void callOnTerminate() {
			AtomicReference<Action> r = onTerminate;
			if (r != null) {
				Action a = r.get();
				// The compare-and-set lets only one of concurrent cancel, error and completion
				// calls run the action.
				if (a != null && r.compareAndSet(a, null)) {
					a.call();
				}
			}
		}
		
		public boolean checkTerminated(boolean d, boolean empty, 
				boolean e, Subscriber<? super T> s) {
			if (s.isUnsubscribed()) {
				queue.clear();
				return true;
			}
			// Without delayError an error is delivered at once and queued values are dropped; with
			// it, the error waits until the queue is empty.
			if (d) {
				Throwable err = error;
				if (err != null && !e) {
					queue.clear();
					s.onError(err);
					return true;
				}
				if (empty) {
					if (err != null) {
						s.onError(err);
					} else {
						s.onCompleted();
					}
					return true;
				}
			}
			return false;
		}
		@Override
		public boolean isUnsubscribed() {
			return done;
		}
		public void drain() {
			boolean r2;
			// Only one thread drains at a time; a caller arriving during a drain sets missed so
			// the running loop repeats instead.
			synchronized (this) {
				r2 = wip;
				if (r2) {
					missed = true;
				} else {
					wip = true;
				}
			}
			if (r2) {
				return;
			}
			Queue<Object> q = queue;
			final boolean delayError = this.delayError;
			for (;;) {
				Subscriber<? super T> a = subscriber.get();
				boolean unbounded;
				if (a != null) {
					if (checkTerminated(done, q.isEmpty(), delayError, a)) {
						return;
					}
					
					long r = get();
					unbounded = r == Long.MAX_VALUE;
					// counts emitted values downwards, so it is added to the request counter as is
					long e = 0L;
					while (r != 0L) {
						boolean d = done;
						Object v = q.poll();
						boolean empty = v == null;
						if (checkTerminated(d, empty, delayError, a)) {
							return;
						}
						if (empty) {
							break;
						}
						T t = Notification2.unwrap(v);

						try {
							a.onNext(t);
						} catch (Throwable ex) {
							q.clear();
							Exceptions.throwIfFatal(ex);
							a.onError(ErrorFactory.withValue(ex, t));
							return;
						}
						
						r--;
						e--;
					}
					// e is negative, so adding it subtracts the emitted count: a request of 5 with
					// 3 emitted leaves 2. An unbounded request of Long.MAX_VALUE is never reduced.
					if (e != 0L && !unbounded) {
						addAndGet(e);
					}
				} else {
					unbounded = false;
				}
				synchronized (this) {
					if (!this.missed) {
						// With unbounded demand and nothing queued, later onNext calls go straight
						// to the subscriber.
						if (unbounded && q.isEmpty()) {
							this.cancelled = true;
						}
						this.wip = false;
						return;
					}
					this.missed = false;
				}
				
			}
		}
		@Override
		public void call(Subscriber<? super T> s) {
			if (subscriber.compareAndSet(null, s)) {
				// Adding this to the subscriber ties its unsubscription to this state, and setting
				// the producer routes its requests to request().
				s.add(this);
				s.setProducer(this);
			} else {
				s.onError(new IllegalStateException("Only a single subscriber is allowed"));
			}
			
		}
	}
}
