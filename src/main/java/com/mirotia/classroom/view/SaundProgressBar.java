package com.mirotia.classroom.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 带指示器的横向进度条
 */
public class SaundProgressBar extends ProgressBar {

    private Drawable mIndicator;

    public SaundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressIndicator(Drawable indicator) {
        mIndicator = indicator;
    }
}
