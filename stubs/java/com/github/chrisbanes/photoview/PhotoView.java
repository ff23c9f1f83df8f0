// Stand-in for PhotoView (the library is not served here): an ImageView that fits its drawable
// centred inside the padded view, then zooms it by a scale (1 = fitted) around a focus point.
// Scale limits are kept; getDisplayRect is the drawable's bounds through the image matrix, in view
// coordinates. No touch gestures.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private float minScale = 1f, mediumScale = 1.75f, maxScale = 3f;
    private float scale = 1f, focusX, focusY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
    }

    public float getScale() {
        return scale;
    }

    public float getMinimumScale() {
        return minScale;
    }

    public void setMinimumScale(float minimumScale) {
        minScale = minimumScale;
    }

    public void setMediumScale(float mediumScale) {
        this.mediumScale = mediumScale;
    }

    public void setMaximumScale(float maximumScale) {
        maxScale = maximumScale;
    }

    /** Zooms to scale (kept within the minimum and maximum) around the view point (focalX, focalY). */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        this.scale = Math.max(minScale, Math.min(maxScale, scale));
        focusX = focalX;
        focusY = focalY;
        updateMatrix();
    }

    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) return null;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // A new Matrix each time: ImageView's constructor can call setImageDrawable before this
        // class's fields are initialised.
        Matrix matrix = new Matrix();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
            matrix.postScale(scale, scale, focusX - getPaddingLeft(), focusY - getPaddingTop());
        }
        setImageMatrix(matrix);
    }
}
