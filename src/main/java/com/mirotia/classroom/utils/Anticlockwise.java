package com.mirotia.classroom.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * 倒计时
 */
public class Anticlockwise extends Chronometer {

    private long mNextTime;
    private OnTimeCompleteListener mListener;

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initTime(long seconds) {
        mNextTime = seconds;
    }

    public long getmNextTime() {
        return mNextTime;
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        mListener = listener;
    }

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }
}
