package com.app.core;

/** A clean of one kind ("coolClean", "clean", ...) finished. */
public class CleanEvent {
    public String type;
    public boolean success;
}
