/*
 * Animates a point whose x and y come from two independent float animations. setProgress forwards
 * the same progress to both, caches their values in point and notifies listeners. getValue builds
 * the output in a reused result PointF, letting optional per-axis value callbacks override either
 * coordinate. The returned PointF is shared and overwritten on each getValue call.
 */
package com.app.core;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import java.util.Collections;

public class SplitDimensionPathAnimation extends BaseKeyframeAnimation<PointF, PointF> {
    /**
     * point caches the child values from the last setProgress, and result is the reused output
     * object.
     */
    private final PointF point;
    private final PointF result;
    private final BaseKeyframeAnimation<Float, Float> xAnimation;
    private final BaseKeyframeAnimation<Float, Float> yAnimation;
    @Nullable
    public ValueCallback<Float> xCallback;
    @Nullable
    public ValueCallback<Float> yCallback;

    public SplitDimensionPathAnimation(BaseKeyframeAnimation<Float, Float> xAnimation, BaseKeyframeAnimation<Float, Float> yAnimation) {
        // An empty keyframe list is passed because values come from the two child animations, and
        // the start progress is applied so point holds real values from construction.
        super(Collections.emptyList());
        this.point = new PointF();
        this.result = new PointF();
        this.xCallback = null;
        this.yCallback = null;
        this.xAnimation = xAnimation;
        this.yAnimation = yAnimation;
        this.setProgress(this.getStartProgress());
    }

    @Override
    public PointF getValue() {
        return (PointF) this.getValue((Keyframe)null, 0.0F);
    }

    /**
     * Detaches the previous callback from this animation before attaching the new one, so at most
     * one x callback is bound to it.
     */
    public void setXCallback(@Nullable ValueCallback<Float> xValueCallback) {
        if (this.xCallback != null) {
            this.xCallback.setAnimation((BaseKeyframeAnimation)null);
        }

        this.xCallback = xValueCallback;
        if (xValueCallback != null) {
            xValueCallback.setAnimation(this);
        }

    }

    public void setYCallback(@Nullable ValueCallback<Float> yValueCallback) {
        if (this.yCallback != null) {
            this.yCallback.setAnimation((BaseKeyframeAnimation)null);
        }

        this.yCallback = yValueCallback;
        if (yValueCallback != null) {
            yValueCallback.setAnimation(this);
        }

    }

    @Override
    public void setProgress(float progress) {
        this.xAnimation.setProgress(progress);
        this.yAnimation.setProgress(progress);
        this.point.set((Float)this.xAnimation.getValue(), (Float)this.yAnimation.getValue());

        for(int i = 0; i < this.listeners.size(); ++i) {
            ((AnimationListener)this.listeners.get(i)).onValueChanged();
        }

    }

    @Override
    public PointF getValue(Keyframe<PointF> keyframe, float keyframeProgress) {
        Float x = null;
        if (this.xCallback != null) {
            Keyframe<Float> xKeyframe = this.xAnimation.getCurrentKeyframe();
            if (xKeyframe != null) {
                float xProgress = this.xAnimation.getCurrentKeyframeProgress();
                Float endValue = xKeyframe.endValue;
                // The callback receives the x animation's current keyframe bounds and that
                // animation's keyframe progress; a keyframe with no end value uses its start value
                // for both ends.
                x = (Float)this.xCallback.getValue(xKeyframe.startValue, endValue == null ? xKeyframe.startValue : endValue, xKeyframe.startFrame, xKeyframe.endFrame, keyframeProgress, keyframeProgress, xProgress);
            }
        }

        Float y = null;
        if (this.yCallback != null) {
            Keyframe<Float> yKeyframe = this.yAnimation.getCurrentKeyframe();
            if (yKeyframe != null) {
                float yProgress = this.yAnimation.getCurrentKeyframeProgress();
                Float endValue = yKeyframe.endValue;
                y = (Float)this.yCallback.getValue(yKeyframe.startValue, endValue == null ? yKeyframe.startValue : endValue, yKeyframe.startFrame, yKeyframe.endFrame, keyframeProgress, keyframeProgress, yProgress);
            }
        }

        // Each axis falls back to the cached value from setProgress when it has no callback, no
        // current keyframe, or the callback returns null.
        if (x == null) {
            this.result.set(this.point.x, 0.0F);
        } else {
            this.result.set(x, 0.0F);
        }

        if (y == null) {
            PointF resultPoint = this.result;
            resultPoint.set(resultPoint.x, this.point.y);
        } else {
            PointF resultPoint = this.result;
            resultPoint.set(resultPoint.x, y);
        }

        return this.result;
    }
}
