/*
 * A Scheduler that can never be constructed: its private constructor throws IllegalStateException,
 * and createWorker returns null.
 */
package com.app.core;

import rx.Scheduler;

@Deprecated
public final class DeprecatedWorkerFactory extends Scheduler {
	
	private DeprecatedWorkerFactory() {
        throw new IllegalStateException("No instances!");
    }
	
    @Override
    public Scheduler.Worker createWorker() {
        return null;
    }
    
}
