package com.app.core;

/** The phone score rose to this value (deep-clean checklist). */
public class ScoreEvent {
    public final int score;

    public ScoreEvent(int score) {
        this.score = score;
    }
}
