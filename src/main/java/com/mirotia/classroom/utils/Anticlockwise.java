/*
 * Turns Chronometer's count-up into a countdown. start resets the base to now. Each tick works out
 * the time left from that base and replaces the text. Reaching 0 stops the clock.
 */
package com.mirotia.classroom.utils;

import android.content.Context;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * 倒计时
 * A Chronometer that shows the seconds left (mm:ss) instead of the seconds gone. The listener is
 * told once, on the main thread, when the time left reaches 0.
 */
public class Anticlockwise extends Chronometer {

    private long mTime;// 总秒数
    private long mNextTime;// 剩余秒数
    private boolean mStarted;
    private OnTimeCompleteListener mListener;

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Chronometer ticks each second on the main thread; the tick replaces its text with the
        // time left.
        setOnChronometerTickListener(new OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Ticks are ignored while not started, including after completion, so the listener
                // fires only once per start.
                if (!mStarted) {
                    return;
                }
                setText(DateUtils.formatElapsedTime(getmNextTime()));
                if (mNextTime == 0) {
                    mStarted = false;
                    stop();
                    if (mListener != null) {
                        mListener.onTimeComplete();
                    }
                }
            }
        });
    }

    public void initTime(long seconds) {
        mTime = seconds;
        mNextTime = seconds;
        setText(DateUtils.formatElapsedTime(seconds));
    }

    @Override
    public void start() {
        // Each start counts down from the full mTime again, with no resume from the time left; the
        // text is set after setBase so the display begins at the full time.
        setBase(SystemClock.elapsedRealtime());
        setText(DateUtils.formatElapsedTime(mTime));
        mStarted = true;
        super.start();
    }

    // 剩余秒数
    public long getmNextTime() {
        if (mStarted) {
            // Whole seconds elapsed are subtracted and the result is held at 0, e.g. mTime 60 with
            // 2.5 s elapsed gives 60 - 2 = 58, shown as 00:58.
            mNextTime = Math.max(0, mTime - (SystemClock.elapsedRealtime() - getBase()) / 1000);
        }
        return mNextTime;
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        mListener = listener;
    }

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }
}
