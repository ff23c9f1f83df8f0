/*
 * Supplies the parent scale animation's integer holder, running from radius to radius times
 * scaleFactor, or back when reversed.
 */
package com.rd.animation.type;

import android.animation.IntEvaluator;
import android.animation.PropertyValuesHolder;

import com.rd.animation.controller.ValueController;

public class ScaleDownAnimation extends ScaleAnimation {

    public ScaleDownAnimation(ValueController.UpdateListener listener) {
        super(listener);
    }

    @Override
    protected PropertyValuesHolder createScalePropertyHolder(boolean reverse) {
        PropertyValuesHolder scaleHolder;

        if (reverse) {
            // The cast truncates: radius 10 with factor 0.75 gives 7, so the reverse run goes from
            // 7 to 10 under its own property name.
            scaleHolder = PropertyValuesHolder.ofInt("ANIMATION_SCALE_REVERSE", (int) (radius * scaleFactor), radius);
        } else {
            scaleHolder = PropertyValuesHolder.ofInt("ANIMATION_SCALE", radius, (int) (radius * scaleFactor));
        }

        scaleHolder.setEvaluator(new IntEvaluator());
        return scaleHolder;
    }
}
