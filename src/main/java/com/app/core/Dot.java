package com.app.core;

import java.util.Random;

/**
 * One particle of DotsView, placed around the view centre: each update moves it outwards by its
 * speed times the progress, fading as it goes; out of sight it starts again near the centre,
 * unless a finishing animation runs.
 */
public class Dot {
    /** Size of the DotsView last measured. */
    public static int width;
    public static int height;
    /** A finishing animation runs: dots fly out once and stay gone. */
    public static boolean animating;
    private static final Random RANDOM = new Random();

    private double angle;
    private float distance;
    private float speed;
    private float radius;

    public Dot() {
        reset();
    }

    private float maxDistance() {
        return Math.max(1, Math.min(width, height) / 2f);
    }

    public void reset() {
        angle = RANDOM.nextDouble() * 2 * Math.PI;
        distance = maxDistance() * (0.3f + RANDOM.nextFloat() * 0.2f);
        speed = 1 + RANDOM.nextFloat() * 3;
        radius = 2 + RANDOM.nextFloat() * 4;
    }

    public void update(float progress) {
        distance += speed * progress;
        if (distance > maxDistance() && !animating) {
            reset();
        }
    }

    public float getX() {
        return (float) (Math.cos(angle) * distance);
    }

    public float getY() {
        return (float) (Math.sin(angle) * distance);
    }

    public float getRadius() {
        return radius;
    }

    public int getAlpha() {
        return (int) (255 * Math.max(0, 1 - distance / maxDistance()));
    }
}
