/*
 * Identity hooks for RxJava plugin points. Each method returns its argument unchanged, so a
 * subclass overrides only the hooks it needs, for example to wrap an error or an operator. Every
 * method here is deprecated.
 */
package com.app.core;

import rx.Observable;
import rx.Single;
import rx.Subscription;

public abstract class RxHooks {

  @Deprecated
  public <T> Single.OnSubscribe<T> onSingleCreate(Single.OnSubscribe<T> f) {
      return f;
  }

  @Deprecated
  public <T> Observable.OnSubscribe<T> onSingleSubscribe(Single<? extends T> observable,
          Observable.OnSubscribe<T> onSubscribe) {
      return onSubscribe;
  }

  @Deprecated
  public <T> Throwable onError(Throwable error) {
      return error;
  }

  @Deprecated
  public <T, R> Observable.Operator<? extends R, ? super T> onOperatorLift(Observable.Operator<? extends R, ? super T> operator) {
      return operator;
  }

  @Deprecated
  public <T> Subscription onSubscriptionCreate(Subscription disposable) {
      return disposable;
  }

}
