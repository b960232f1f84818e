package com.app.core;

import rx.functions.Function;

/**
 *
 * Represents a function with five arguments.
 *
 */
public interface FiveArgFunction< T1, T2, T3, T4, T5, R > extends Function {
    /**
     * Extends Function so it can be passed wherever a generic Function is expected.
     */
    R call( T1 t1, T2 t2, T3 t3, T4 t4, T5 t5 );
}
