package com.app.core;

/** A finishing animation (DotsView) has ended. */
public class FinishEvent {
    public boolean finished;
}
