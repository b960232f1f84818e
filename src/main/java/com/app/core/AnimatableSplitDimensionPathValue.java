/*
 * Adapts two separately animated dimensions into one point value. createAnimation builds an
 * animation from each dimension and combines them into a SplitDimensionPathAnimation, and the
 * value counts as static only when both dimensions are.
 */
package com.app.core;

import android.graphics.PointF;

import java.util.List;

public class AnimatableSplitDimensionPathValue implements AnimatableValue<PointF, PointF> {
    private final AnimatableDimension xDimension;
    private final AnimatableDimension yDimension;

    public AnimatableSplitDimensionPathValue(AnimatableDimension xDimension, AnimatableDimension yDimension) {
        this.xDimension = xDimension;
        this.yDimension = yDimension;
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        return new SplitDimensionPathAnimation(this.xDimension.createAnimation(), this.yDimension.createAnimation());
    }

    @Override
    public List<Keyframe<PointF>> getKeyframes() {
        // No combined keyframe list exists here, because the keyframes live in the two dimensions.
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override
    public boolean isStatic() {
        return this.xDimension.isStatic() && this.yDimension.isStatic();
    }
}
