/*
 * Wraps one animator that each subclass builds in createAnimator, which the constructor calls, so
 * subclass fields are still unset at that moment; duration, start and end then act on that single
 * instance.
 */
package com.rd.animation.type;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.rd.animation.controller.ValueController;

public abstract class BaseAnimation<T extends Animator>
{
    protected long animationDuration = 350;
    protected ValueController.UpdateListener listener;
    protected T animator;

    public BaseAnimation(ValueController.UpdateListener listener) {
        this.listener = listener;
        this.animator = createAnimator();
    }

    public BaseAnimation duration(long animationDuration) {
        this.animationDuration = animationDuration;

        // Only a ValueAnimator gets the new duration; other animators just keep it in the field.
        if (animator instanceof ValueAnimator)
            animator.setDuration(animationDuration);

        return this;
    }

    public abstract BaseAnimation progress(float progress);
    public abstract T createAnimator();

    public void start(){
        if(animator != null && (!animator.isRunning()))
            animator.start();
    }

    public void end(){
        if(animator != null && animator.isStarted())
            animator.end();
    }
}
