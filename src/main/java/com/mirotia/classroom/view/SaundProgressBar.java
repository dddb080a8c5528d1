/*
 * Draws a horizontal progress bar that also shows an indicator drawable at the head of the
 * progress. The indicator shows the current count. The caller sets the indicator's bounds before
 * passing it to setProgressIndicator, and those bounds drive both passes. onMeasure uses their
 * height to make the view tall enough. onDraw uses their size to place the indicator and to size
 * the text on it.
 */
package com.mirotia.classroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 带指示器的横向进度条
 * The indicator drawable (its bounds set by the caller) is drawn at the head of the progress,
 * with the progress count written on it.
 */
public class SaundProgressBar extends ProgressBar {

    /**
     * Null until setProgressIndicator is called; while null the view draws and measures as a plain
     * ProgressBar.
     */
    private Drawable mIndicator;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SaundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressIndicator(Drawable indicator) {
        mIndicator = indicator;
        requestLayout();
        invalidate();
    }

    // 高度至少容纳指示器
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mIndicator != null) {
            // The indicator's height plus vertical padding; e.g. a 40 px indicator with 4 px
            // padding top and bottom needs at least 48 px.
            int height = mIndicator.getBounds().height() + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight(), height));
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A max of zero or less would divide by zero in the head position, so nothing is drawn
        // then.
        if (mIndicator == null || getMax() <= 0) {
            return;
        }
        Rect bounds = mIndicator.getBounds();
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        // 进度头的位置，指示器以它为中心，但不超出控件
        int head = getPaddingLeft() + track * getProgress() / getMax();
        // Clamped so the indicator never leaves the view: width 200, padding 10 each side, max
        // 100, indicator 40 wide; progress 50 gives head 100 and left 80, progress 100 gives head
        // 190 but left min(170, 160) = 160.
        int left = Math.max(0, Math.min(head - bounds.width() / 2, getWidth() - bounds.width()));
        int top = (getHeight() - bounds.height()) / 2;
        canvas.save();
        // The bounds may not start at 0, so their own left and top are subtracted to put the
        // drawable exactly at (left, top).
        canvas.translate(left - bounds.left, top - bounds.top);
        mIndicator.draw(canvas);
        mTextPaint.setTextSize(bounds.height() / 2f);
        // Adding half of the negative ascent plus descent moves the baseline down so the digits
        // sit vertically centred on the indicator.
        canvas.drawText(String.valueOf(getProgress()), bounds.exactCenterX(),
                bounds.exactCenterY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        canvas.restore();
    }
}
