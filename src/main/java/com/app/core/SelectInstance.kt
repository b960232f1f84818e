/*
 * Declares what a select participant offers: its completion continuation, selection checks and
 * attempts, resuming with an exception, and attaching a handle.
 */
package com.app.core

import kotlinx.coroutines.InternalCoroutinesApi

@InternalCoroutinesApi
public interface SelectInstance<in R> {
  public val completion: Continuation<R>

  public fun isSelected(): Boolean

  public fun tryResume(desc: AtomicDesc): Any?

  public fun trySelectOther(otherOp: LinkedNode.PendingOp?): Any?

  public fun trySelect(): Boolean

  public fun resumeWithException(exception: Throwable): Unit

  public fun attachHandle(handle: DisposableHandle): Unit
}
