/*
 * Holds a list of point keyframes and turns it into an animation: createAnimation returns a static
 * animation when the first keyframe is static and a keyframe-driven one otherwise. The no-argument
 * constructor seeds a single keyframe at the origin.
 */
package com.app.core;

import android.graphics.PointF;

import java.util.Collections;
import java.util.List;

public class AnimatablePointValue implements AnimatableValue<PointF, PointF> {

    private final List<Keyframe<PointF>> keyframes;

    public AnimatablePointValue() {
        keyframes = Collections.singletonList(new Keyframe<>(new PointF(0, 0)));
    }

    public AnimatablePointValue(List<Keyframe<PointF>> keyframes) {
        // The caller's list is stored as is, not copied, and must not be empty, since
        // createAnimation and isStatic read element 0.
        this.keyframes = keyframes;
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        if (keyframes.get(0).isStatic()) {
            return new StaticPointAnimation(keyframes);
        } else {
            return new PointKeyframeAnimation(keyframes);
        }
    }

    @Override
    public boolean isStatic() {
        return keyframes.size() == 1 && keyframes.get(0).isStatic();
    }

    @Override
    public List<Keyframe<PointF>> getKeyframes() {
        return keyframes;
    }
}
