package com.app.core;

import com.facebook.common.executors.ConstrainedExecutorService;
import com.facebook.common.executors.SerialExecutorService;

import com.facebook.infer.annotation.Nullsafe;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the submitted tasks on the given executor, at most one at a time.
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class SerialExecutor extends ConstrainedExecutorService
    implements SerialExecutorService {

  /**
   * Constructor.
   *
   * @param executor The executor to delegate to.
   */
  public SerialExecutor(Executor executor) {
    // A single-thread pool over the given executor; the queue holds tasks that are waiting for
    // that one thread.
    super(
        "SerialExecutor",
      1/* Single thread... */,
            executor,
            new LinkedBlockingQueue<Runnable>());
  }
  
  /**
   * Submissions lock this instance, so two threads never enter the parent's execute at the same
   * time.
   */
  @Override
  public synchronized void execute(Runnable command) {
    super.execute(command);
  }
}
