/*
 * Small replacement for the SimpleCropView library (com.isseiaoki.simplecropview), which no
 * registry serves. Written for this project from the calls DialogUtil makes; it is not the
 * library's code.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that draws a crop frame over its image. The frame starts around the whole image;
 * its corners and edges are dragged to resize it (any ratio) and dragging inside moves it. The
 * area outside the frame is dimmed.
 */
public class CropImageView extends ImageView {
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    public enum CropMode {RATIO_FREE}

    public enum ShowMode {SHOW_ON_TOUCH}

    private final float density;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private CropMode cropMode = CropMode.RATIO_FREE;
    private ShowMode guideShowMode = ShowMode.SHOW_ON_TOUCH;
    private float handleSize;
    private float touchPadding;
    private boolean frameSet;
    /** The parts being dragged (LEFT, TOP, RIGHT, BOTTOM or MOVE bits); 0 when not touched. */
    private int grab;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(density);
        dimPaint.setColor(0x99000000);
        setFrameColor(Color.WHITE);
        setHandleColor(Color.WHITE);
        setGuideColor(Color.WHITE);
        setHandleSizeInDp(12);
    }

    /**
     * The mode is stored but never read, so the frame always resizes freely, whatever mode is
     * passed; in SimpleCropView the crop mode sets the frame's aspect ratio, and RATIO_FREE is its
     * free-ratio mode.
     */
    public void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    public void setHandleSizeInDp(int dp) {
        handleSize = dp * density;
        invalidate();
    }

    /** Extra reach around a handle or edge within which a touch grabs it. */
    public void setTouchPaddingInDp(int dp) {
        touchPadding = dp * density;
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
    }

    public void setFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    public void setHandleColor(int color) {
        handlePaint.setColor(color);
        invalidate();
    }

    public void setGuideColor(int color) {
        guidePaint.setColor(color);
        invalidate();
    }

    /** Shows the bitmap with the frame reset around all of it. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        frameSet = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Where the image lies on the view, after FIT_CENTER scaling and padding.
        imageRect.set(drawable.getBounds());
        getImageMatrix().mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());
        if (!frameSet || !frame.intersect(imageRect)) {
            frame.set(imageRect);
            frameSet = true;
        }
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, dimPaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, dimPaint);
        if (grab != 0 && guideShowMode == ShowMode.SHOW_ON_TOUCH) {
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3;
                float y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, guidePaint);
                canvas.drawLine(frame.left, y, frame.right, y, guidePaint);
            }
        }
        canvas.drawRect(frame, framePaint);
        float radius = handleSize / 2;
        canvas.drawCircle(frame.left, frame.top, radius, handlePaint);
        canvas.drawCircle(frame.right, frame.top, radius, handlePaint);
        canvas.drawCircle(frame.left, frame.bottom, radius, handlePaint);
        canvas.drawCircle(frame.right, frame.bottom, radius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!frameSet) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                grab = grabAt(x, y);
                if (grab == 0) {
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                grab = 0;
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Which edges a touch at x, y takes hold of; a corner takes two, inside the frame moves it. */
    private int grabAt(float x, float y) {
        float reach = handleSize / 2 + touchPadding;
        boolean acrossX = y >= frame.top - reach && y <= frame.bottom + reach;
        boolean acrossY = x >= frame.left - reach && x <= frame.right + reach;
        int parts = 0;
        if (acrossX && Math.abs(x - frame.left) <= reach) {
            parts |= LEFT;
        } else if (acrossX && Math.abs(x - frame.right) <= reach) {
            parts |= RIGHT;
        }
        if (acrossY && Math.abs(y - frame.top) <= reach) {
            parts |= TOP;
        } else if (acrossY && Math.abs(y - frame.bottom) <= reach) {
            parts |= BOTTOM;
        }
        if (parts == 0 && frame.contains(x, y)) {
            parts = MOVE;
        }
        return parts;
    }

    /** Moves the grabbed edges by dx, dy, keeping the frame on the image and not too small. */
    private void drag(float dx, float dy) {
        if (grab == MOVE) {
            frame.offset(clamp(dx, imageRect.left - frame.left, imageRect.right - frame.right),
                    clamp(dy, imageRect.top - frame.top, imageRect.bottom - frame.bottom));
            return;
        }
        float minWidth = Math.min(2 * handleSize, imageRect.width());
        float minHeight = Math.min(2 * handleSize, imageRect.height());
        if ((grab & LEFT) != 0) {
            frame.left = clamp(frame.left + dx, imageRect.left, frame.right - minWidth);
        }
        if ((grab & RIGHT) != 0) {
            frame.right = clamp(frame.right + dx, frame.left + minWidth, imageRect.right);
        }
        if ((grab & TOP) != 0) {
            frame.top = clamp(frame.top + dy, imageRect.top, frame.bottom - minHeight);
        }
        if ((grab & BOTTOM) != 0) {
            frame.bottom = clamp(frame.bottom + dy, frame.top + minHeight, imageRect.bottom);
        }
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }
}
