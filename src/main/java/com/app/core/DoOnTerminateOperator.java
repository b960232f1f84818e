/*
 * Wraps a subscriber so that a given action runs after the downstream subscriber has handled
 * onCompleted or onError. Items pass through unchanged, and onNext never triggers the action.
 */
package com.app.core;

public final class DoOnTerminateOperator<T> implements Observable.Operator<T, T> {

    public final EmptyAction action;

    public DoOnTerminateOperator(EmptyAction action) {
      if (action == null) {
        throw new NullPointerException("Action can not be null");
      }
      this.action = action;
    }

    @Override
    public Subscriber2<? super T> call(final Subscriber2<? super T> child) {
      return new Subscriber2<T>(child) {
          // The action's exceptions go to Exceptions.throwIfFatal and then to ErrorHandler instead
          // of propagating to the caller.
          private void callAction() {
            try {
              action.call();
            } catch (Throwable e) {
              Exceptions.throwIfFatal(e);
              ErrorHandler.handleError(e);
            }
          }

          @Override
          public void onCompleted() {
            try {
              // The finally block runs the action even when child.onCompleted throws, and always
              // after the child has seen the terminal event.
              child.onCompleted();
            } finally {
              callAction();
            }
          }

          @Override
          public void onError(Throwable e) {
            try {
              child.onError(e);
            } finally {
              callAction();
            }
          }

          @Override
          public void onNext(T t) {
            child.onNext(t);
          }
        };
    }

}
