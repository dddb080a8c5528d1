package com.mirotia.classroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可拖动的文字
 */
public class MoveTextView extends TextView {

    public MoveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
