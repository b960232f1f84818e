package com.app.core;

/**
 * Every hook returns its argument unchanged, so a subclass overrides only the hooks it needs.
 */
public abstract class RxHooks {

  @Deprecated
  public <T> Observable2.OnSubscribe<T> onSingleCreate(Observable2.OnSubscribe<T> f) {
      return f;
  }

  @Deprecated
  public <T> Observable.OnSubscribe<T> onSingleSubscribe(Observable2<? extends T> observable,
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
  public <T> Disposable onSubscriptionCreate(Disposable disposable) {
      return disposable;
  }

}
