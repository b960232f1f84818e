/*
 * A mutable int holder that starts at zero.
 */
package com.app.core;

public class Counter {
    public int value = 0;
}
