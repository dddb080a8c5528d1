/*
 * Makes a TextView draggable inside its parent by changing its translation with the finger, while
 * a touch that never passes the touch slop still ends in performClick.
 */
package com.mirotia.classroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 可拖动的文字：手指拖动时跟着移动，不出父布局；没有拖动的点击仍是点击
 */
public class MoveTextView extends TextView {

    private final int touchSlop;
    private float lastX, lastY;
    private boolean isMove;

    public MoveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because event.getX() is relative to this view,
                // which moves under the finger as it is translated.
                lastX = event.getRawX();
                lastY = event.getRawY();
                isMove = false;
                setPressed(true);
                // Returning true claims the gesture, so MOVE and UP events follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                // Until the finger leaves the slop circle the touch stays a tap. lastX is not
                // updated meanwhile, so the first real move covers the whole distance: with a slop
                // of 24 px, a move to 30 px moves the text 30.
                if (!isMove && Math.hypot(dx, dy) < touchSlop) {
                    return true;
                }
                isMove = true;
                setPressed(false);
                moveBy(dx, dy);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (!isMove) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 移动文字，限制在父布局（图片区域）内
     */
    private void moveBy(float dx, float dy) {
        View parent = (View) getParent();
        float x = getTranslationX() + dx;
        float y = getTranslationY() + dy;
        // Clamps so left + x stays at least 0 and right + x at most the parent width: with left
        // 50, right 150 and a parent 400 wide, x stays within -50 to 250.
        x = Math.max(-getLeft(), Math.min(x, parent.getWidth() - getRight()));
        y = Math.max(-getTop(), Math.min(y, parent.getHeight() - getBottom()));
        setTranslationX(x);
        setTranslationY(y);
    }
}
