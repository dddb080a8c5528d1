/*
 * Shows an image that can be pinched to zoom and dragged, kept inside the view. It drives the
 * ImageView matrix by hand. resetZoom sets the matrix to fit the image and centre it, and it runs
 * again on every new image or size change. Pinches go through a ScaleGestureDetector that scales
 * the matrix about the finger focus. Drags shift it by the movement of the fingers' centre. After
 * either change keepInView corrects the translation.
 */
package com.mirotia.classroom.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放图片
 * Shows the image fitted to the view; two fingers zoom it (up to MAX_ZOOM times the fit) and a
 * drag moves it, without letting it leave the view. resetZoom() goes back to the fit.
 */
public class TouchImageView extends ImageView {

    /**
     * The limit is relative to the fit, so the real matrix scale can reach four times the fit
     * scale.
     */
    private static final float MAX_ZOOM = 4f;
    private Matrix mMatrix;
    /**
     * Stays between 1 and MAX_ZOOM; 1 means the fit that resetZoom sets.
     */
    private float mZoom = 1f;// 相对适配大小的倍数
    private float mLastX, mLastY;// 上次手指的中心
    private ScaleGestureDetector mScaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is applied to the clamped zoom: with mZoom 3.5 and a detector factor
                // of 1.5, zoom becomes 4 and the matrix is scaled by 4 / 3.5.
                float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * detector.getScaleFactor()));
                float factor = zoom / mZoom;
                mZoom = zoom;
                // ImageView applies its matrix inside the padding, so the focus is moved into that
                // content space.
                mMatrix.postScale(factor, factor, detector.getFocusX() - getPaddingLeft(),
                        detector.getFocusY() - getPaddingTop());
                keepInView();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /**
     * 还原为适配大小并居中
     */
    public void resetZoom() {
        if (mMatrix == null) {// the super constructor may set an image before this one runs
            return;
        }
        Drawable drawable = getDrawable();
        mZoom = 1f;
        mMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // A 400×200 view and a 100×100 image give scale min(4, 2) = 2 and an offset of ((400 -
            // 200) / 2, 0) = (100, 0).
            float scale = Math.min(viewWidth() / drawable.getIntrinsicWidth(),
                    viewHeight() / drawable.getIntrinsicHeight());
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate((viewWidth() - drawable.getIntrinsicWidth() * scale) / 2,
                    (viewHeight() - drawable.getIntrinsicHeight() * scale) / 2);
        }
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // The centre of the fingers still down: a drag with one or two fingers moves the image.
        int up = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != up) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        x /= count;
        y /= count;
        // Only moves translate; down, pointer-down and up events just record the new centre, so
        // each drag starts from where the fingers are.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mMatrix.postTranslate(x - mLastX, y - mLastY);
            keepInView();
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    // 图片比控件小的方向居中，比控件大的方向不留空边
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mMatrix.mapRect(rect);
            // The image's bounds as drawn are compared with the view and moved back by the amount
            // shift returns on each axis.
            mMatrix.postTranslate(shift(rect.left, rect.right, viewWidth()), shift(rect.top, rect.bottom, viewHeight()));
        }
        setImageMatrix(mMatrix);
    }

    /**
     * Returns how far to move one axis: a 100 px image from 20 to 120 in a 200 px view moves by 30
     * and ends centred at 50..150; a 300 px image from 10 to 310 moves by -10; one from -50 to 250
     * stays put.
     */
    private static float shift(float start, float end, float size) {
        if (end - start <= size) {
            return (size - end - start) / 2;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    /**
     * The content width inside the padding, which is the area the matrix positions the image in.
     */
    private float viewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float viewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
