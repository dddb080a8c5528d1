/*
 * Holds a lock view and the window manager it is attached through, and detaches that view on
 * unlock.
 */
package com.mirotia.classroom.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * 锁屏层：持有一个全屏悬浮在窗口之上的锁屏View。
 */
public class LockLayer {

    private WindowManager mWindowManager;
    private View mLockView;

    public LockLayer(Activity activity) {
        // The window manager comes from the application context, not the activity.
        mWindowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void setLockView(View lockView) {
        mLockView = lockView;
    }

    /**
     * 解锁：移除锁屏View；未加锁时不做任何事
     */
    public void unlock() {
        // getParent() is non-null only while the view is attached, so calling before attaching or
        // twice skips removeView, which throws for a view not attached.
        if (mLockView != null && mLockView.getParent() != null) {
            mWindowManager.removeView(mLockView);
        }
    }
}
