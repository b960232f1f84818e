package com.app.core;

@Deprecated
public final class DeprecatedWorkerFactory extends BackgroundWorkerFactory {
	
	/**
	 * The constructor always throws, so no instance can exist.
	 */
	private DeprecatedWorkerFactory() {
        throw new IllegalStateException("No instances!");
    }
	
    @Override
    public BackgroundWorkerFactory.Worker createWorker() {
        return null;
    }
    
}
