package com.app.core;

public final class MathUtils {
	
	private MathUtils() {
        throw new IllegalStateException("No instances!");
    }
	
	// Rounds up to the next power of two.
	public static int nextPowerOfTwo(int v) {
	    // Example: 5 gives 1 << (32 - 29) = 8, and 8 stays 8.
	    return 1 << 32 - Integer.numberOfLeadingZeros(v - 1);
	}
	
	/**
	 * Zero also passes this test.
	 */
	public static boolean isPowerOfTwo(int v) {
	    return ((v & (v - 1)) == 0);
	}
	
}
