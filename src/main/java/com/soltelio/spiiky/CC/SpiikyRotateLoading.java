/*
 * Draws a spinner whose only state is isStart and the current angle. A ValueAnimator sweeps angle
 * from 0 to 360 once a second and invalidates the view on each frame; onDraw paints two arcs from
 * that angle. isStart survives detaching while the animator does not, so onAttachedToWindow
 * rebuilds the animator for a loader that was started.
 */
package com.soltelio.spiiky.CC;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.soltelio.spiiky.R;

/**
 * Loading indicator: two opposite arcs in the primary color turning around the centre.
 * start() shows the view and spins it, stop() stops and hides it (GONE).
 */
public class SpiikyRotateLoading extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float angle = 0;
    /**
     * Drawing and reattaching both check this flag, not the animator, so it alone says whether the
     * spinner should show.
     */
    private boolean isStart = false;

    public SpiikyRotateLoading(Context context) {
        this(context, null);
    }

    public SpiikyRotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 3dp stroke with round caps, in the colorPrimary resource.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void start() {
        isStart = true;
        setVisibility(VISIBLE);
        startAnimator();
    }

    public void stop() {
        isStart = false;
        stopAnimator();
        setVisibility(GONE);
    }

    public boolean isStart() {
        return isStart;
    }

    private void startAnimator() {
        // Keeps repeated start() calls from stacking a second animator that would update the same
        // angle.
        if (animator != null && animator.isRunning()) return;
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Redraws once so onDraw, now seeing isStart false, clears the arcs; after stop() the view
        // is also GONE.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isStart) startAnimator();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached view never draws, so the endless animator would only keep it alive.
        stopAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isStart) return;
        // Half the stroke lies outside the arc's path, so the oval is pulled in by that much to
        // stay inside the padding.
        float inset = paint.getStrokeWidth() / 2f;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // Each arc sweeps 100 degrees; the second starts 180 degrees on, so the two stay opposite.
        canvas.drawArc(bounds, angle, 100, false, paint);
        canvas.drawArc(bounds, angle + 180, 100, false, paint);
    }
}
