/*
 * Cross-fades two views: start() cancels any animation still running on either view, then animates
 * the incoming view from alpha 0 to 1 and the outgoing view from its current alpha to 0, both
 * through ViewPropertyAnimator. The outgoing view is hidden only when its own animation ends.
 */
package com.soltelio.spiiky.CC;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Fades one view out (then GONE) while fading another in, both over the same duration in ms.
 */
public class CrossFader {

    private final View viewOut;
    private final View viewIn;
    private final int duration;

    public CrossFader(View viewOut, View viewIn, int duration) {
        this.viewOut = viewOut;
        this.viewIn = viewIn;
        this.duration = duration;
    }

    public void start() {
        // Cancelling first stops a fade left over from an earlier start() from changing alpha
        // while the new one runs.
        viewIn.animate().cancel();
        viewOut.animate().cancel();

        viewIn.setAlpha(0f);
        viewIn.setVisibility(View.VISIBLE);
        // A null listener clears any listener an earlier animation left on this view's animator,
        // because ViewPropertyAnimator keeps it between animations.
        viewIn.animate().alpha(1f).setDuration(duration).setListener(null);

        viewOut.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                viewOut.setVisibility(View.GONE);
                // Restored so that a later plain setVisibility(VISIBLE) shows the view.
                viewOut.setAlpha(1f);
            }
        });
    }
}
