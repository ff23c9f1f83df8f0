// Stand-in for SimpleRatingBar (a star rating view; the library is not served here): keeps the
// rating and draws five round "stars", filled in proportion to it (3.5 fills three and a half).
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SimpleRatingBar extends View {

    private static final int STARS = 5;

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float rating;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs goes only to View: none of the library's own attributes, such as star count, step
        // size or colours, are read, so there are always five stars in fixed colours and the
        // rating is never rounded to a step.
        density = context.getResources().getDisplayMetrics().density;
        filledPaint.setColor(0xFFFFB300);
        emptyPaint.setColor(0xFFDDDDDD);
    }

    /** Kept between 0 and the number of stars. */
    public void setRating(float rating) {
        this.rating = Math.max(0f, Math.min(STARS, rating));
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float star = 16 * density, gap = 4 * density;
        int w = (int) (STARS * star + (STARS - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int h = (int) star + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 4 * density;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float star = Math.min(height, (width - (STARS - 1) * gap) / STARS);
        if (star <= 0) return;
        float top = getPaddingTop() + (height - star) / 2;
        for (int i = 0; i < STARS; i++) {
            float left = getPaddingLeft() + i * (star + gap);
            float cx = left + star / 2, cy = top + star / 2;
            canvas.drawCircle(cx, cy, star / 2, emptyPaint);
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, top, left + star * fill, top + star);
                canvas.drawCircle(cx, cy, star / 2, filledPaint);
                canvas.restore();
            }
        }
    }
}
