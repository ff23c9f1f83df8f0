/*
 * Drives one ValueAnimator carrying two integer properties: ANIMATION_SCALE rises from
 * radius*scaleFactor to radius and ANIMATION_SCALE_REVERSE falls from radius to
 * radius*scaleFactor. with must be called before each start so both holders use the current radius
 * and factor. Every frame, onAnimateUpdated reads both values by name and passes them to the
 * listener as value and reverseValue.
 */
package com.rd.animation.type;

import android.animation.IntEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.rd.animation.controller.ValueController;

/**
 * Scales a dot between radius * scaleFactor and radius: forward grows the dot being selected,
 * reverse shrinks the one being left. Subclasses change the direction through
 * createScalePropertyHolder.
 */
public class ScaleAnimation extends BaseAnimation<ValueAnimator> {

    public static final float DEFAULT_SCALE_FACTOR = 0.7f;

    protected int radius;
    protected float scaleFactor = DEFAULT_SCALE_FACTOR;

    public ScaleAnimation(ValueController.UpdateListener listener) {
        super(listener);
    }

    /** Called from the BaseAnimation constructor, so it uses no field of this class. */
    @Override
    public ValueAnimator createAnimator() {
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(animationDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(this::onAnimateUpdated);
        return animator;
    }

    public ScaleAnimation with(int radius, float scaleFactor) {
        this.radius = radius;
        this.scaleFactor = scaleFactor;
        // Both holders are rebuilt on every call; onAnimateUpdated finds them by name, so the
        // names here and there must match.
        animator.setValues(createScalePropertyHolder(false), createScalePropertyHolder(true));
        return this;
    }

    @Override
    public ScaleAnimation progress(float progress) {
        // Seeks to a fraction of the duration, e.g. progress 0.5 sets the play time to half of
        // animationDuration and fires an update for that point.
        animator.setCurrentPlayTime((long) (progress * animationDuration));
        return this;
    }

    protected PropertyValuesHolder createScalePropertyHolder(boolean reverse) {
        PropertyValuesHolder scaleHolder;
        if (reverse) {
            // The cast truncates toward zero, e.g. radius 8 and factor 0.7 run from 8 down to
            // (int) 5.6 = 5.
            scaleHolder = PropertyValuesHolder.ofInt("ANIMATION_SCALE_REVERSE", radius, (int) (radius * scaleFactor));
        } else {
            scaleHolder = PropertyValuesHolder.ofInt("ANIMATION_SCALE", (int) (radius * scaleFactor), radius);
        }
        scaleHolder.setEvaluator(new IntEvaluator());
        return scaleHolder;
    }

    private void onAnimateUpdated(ValueAnimator animation) {
        Object value = animation.getAnimatedValue("ANIMATION_SCALE");
        Object reverseValue = animation.getAnimatedValue("ANIMATION_SCALE_REVERSE");
        // Frames are forwarded only when both values are Integers; before with has set the
        // holders, getAnimatedValue gives null and nothing is reported.
        if (listener != null && value instanceof Integer && reverseValue instanceof Integer) {
            listener.onValueUpdated((Integer) value, (Integer) reverseValue);
        }
    }
}
