/*
 * Declares the single callback through which an animation hands each frame's forward and reverse
 * integer values to its listener, such as PageIndicatorView.
 */
package com.rd.animation.controller;

/**
 * Holds the callback through which the indicator's animations report their values.
 */
public class ValueController {

    public interface UpdateListener {
        /**
         * Called on every animation frame.
         *
         * @param value        value of the forward animation (e.g. the radius of the dot being selected)
         * @param reverseValue value of the reverse animation (the dot being unselected)
         */
        void onValueUpdated(int value, int reverseValue);
    }
}
