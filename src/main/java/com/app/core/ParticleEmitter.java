/*
 * Spawns small, translucent white dots around an anchor view and animates each one into the
 * anchor's centre while it fades out. Dots appear only while the public active flag is true. The
 * particles list tracks the live dots, so clear and stop can cancel and detach them.
 */
package com.app.core;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Dots that fly from around the scan icon into it while a scan starts. */
public class ParticleEmitter {
    private static final int SIZE_DP = 6;
    private final Activity activity;
    private final Random random = new Random();
    private final List<View> particles = new ArrayList<>();
    public boolean active;

    public ParticleEmitter(Activity activity) {
        this.activity = activity;
    }

    /** One dot, placed at random around the anchor in the container, flies to the anchor's centre. */
    public void emit(ViewGroup container, Activity host, View anchor) {
        // Nothing is drawn until a caller sets active; stop clears it again.
        if (!active || container == null || anchor == null) {
            return;
        }
        int size = DensityUtils.dpToPx(activity, SIZE_DP);
        View dot = new View(activity);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0xCCFFFFFF);
        dot.setBackground(shape);
        // The layout params follow the container type: RelativeLayout params for a RelativeLayout,
        // FrameLayout params for any other container.
        container.addView(dot, container instanceof RelativeLayout
                ? new RelativeLayout.LayoutParams(size, size) : new FrameLayout.LayoutParams(size, size));
        // The centre is in the anchor's parent coordinates; an anchor of 100x60 at (200, 300)
        // gives (250, 330).
        float cx = anchor.getX() + anchor.getWidth() / 2f;
        float cy = anchor.getY() + anchor.getHeight() / 2f;
        double angle = random.nextDouble() * 2 * Math.PI;
        // The radius runs from 0.8 to just under 1.8 times the larger side, so 80 to 180 px for
        // that anchor.
        float radius = Math.max(anchor.getWidth(), anchor.getHeight()) * (0.8f + random.nextFloat());
        dot.setX(cx + (float) Math.cos(angle) * radius);
        dot.setY(cy + (float) Math.sin(angle) * radius);
        particles.add(dot);
        // Each dot waits 0 to 599 ms, then takes 800 ms to reach the centre, and detaches itself
        // when it ends.
        dot.animate().x(cx).y(cy).alpha(0f).setStartDelay(random.nextInt(600)).setDuration(800)
                .withEndAction(() -> remove(dot)).start();
    }

    public void clear() {
        // Iterates over a copy because remove takes each dot out of particles.
        for (View dot : new ArrayList<>(particles)) {
            dot.animate().cancel();
            remove(dot);
        }
    }

    public void stop() {
        active = false;
        clear();
    }

    private void remove(View dot) {
        particles.remove(dot);
        // The check skips dots that are already detached.
        if (dot.getParent() instanceof ViewGroup) {
            ((ViewGroup) dot.getParent()).removeView(dot);
        }
    }
}
