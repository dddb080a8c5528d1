/*
 * A drawing board. Finger strokes are collected as paths over a background picture, which is
 * scaled to fit the view and centred on white; an optional text block sits at the top left. Each
 * touch-down starts a path and a paint made from the current pen settings. Those settings are
 * colour (setPaintType), thick or thin (setLine) and dashed (setDashed), so later changes never
 * restyle old strokes. onDraw and getScrawlBoardBitmap both go through drawBoard, so the exported
 * bitmap matches the screen. bitmapRecycled releases the background and all strokes when the
 * screen goes away.
 */
package com.mirotia.classroom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mirotia.classroom.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 画板: the student draws strokes with a finger over a background picture (fitted into the view,
 * on white). Each stroke keeps the colour and line kind chosen when it began. A line of text can
 * be put on the board's top left corner.
 */
public class ScrawlBoardView extends View {

    /**
     * Drawn only while not recycled; bitmapRecycled recycles it and sets it to null.
     */
    private Bitmap mBackground;
    private String mText = "";
    private OnUpListener mOnUpListener;

    /**
     * Strokes in drawing order; the last one is taken back by cancelPath.
     */
    private final List<Path> mPaths = new ArrayList<>();
    /**
     * Parallel to mPaths: index i holds the paint for path i, so both lists are always added to
     * and removed from together.
     */
    private final List<Paint> mPaints = new ArrayList<>();
    /**
     * The path under the finger; null between strokes, and move or up events arriving while it is
     * null are ignored.
     */
    private Path mCurrentPath;

    // Default pen: red (code 1, the colour the popups highlight first), thin, solid.
    private int mColor;
    /**
     * Selects 8 dp strokes when true and 3 dp when false.
     */
    private boolean mLine;
    private boolean mDashed;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Screen density, used to turn dp sizes (stroke widths, text size, margin) into pixels.
     */
    private final float mDensity;

    public ScrawlBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mColor = getResources().getColor(R.color.red);
        mTextPaint.setTextSize(28 * mDensity);
        mTextPaint.setColor(mColor);
    }

    /**
     * The picture under the strokes. It replaces an earlier one; the strokes stay.
     */
    public void setBackgroud(Bitmap bitmap) {
        mBackground = bitmap;
        invalidate();
    }

    /**
     * A new bitmap of the board as it shows (background, strokes, text); the caller recycles it.
     */
    public Bitmap getScrawlBoardBitmap() {
        int width = getWidth();
        int height = getHeight();
        // Before layout the view has no size, and Bitmap.createBitmap rejects a zero width or
        // height.
        if (width <= 0 || height <= 0) {
            // Not laid out yet: the picture's own size.
            boolean hasBackground = mBackground != null && !mBackground.isRecycled();
            // With no usable background the result is a 1×1 board, which is still a valid bitmap.
            width = hasBackground ? mBackground.getWidth() : 1;
            height = hasBackground ? mBackground.getHeight() : 1;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawBoard(new Canvas(bitmap), width, height);
        return bitmap;
    }

    /**
     * Pen colour by code: 1 red, 2 orange, 3 yellow, 4 green, 5 blue, 6 purple. Other codes keep
     * the colour.
     */
    public void setPaintType(int type) {
        // Codes map to array index type - 1, e.g. code 3 picks index 2, yellow; 0, 7 or negative
        // codes fall outside 1..6 and change nothing.
        int[] colors = {R.color.red, R.color.orange, R.color.yellow, R.color.green, R.color.blue, R.color.purple};
        if (type >= 1 && type <= colors.length) {
            mColor = getResources().getColor(colors[type - 1]);
        }
    }

    public void setDashed(boolean dashed) {
        mDashed = dashed;
    }

    /**
     * True draws thick strokes, false thin ones.
     */
    public void setLine(boolean line) {
        mLine = line;
    }

    /**
     * Takes back the last stroke.
     */
    public void cancelPath() {
        if (!mPaths.isEmpty()) {
            // Removing the last entry from both lists keeps paths and paints aligned by index.
            mPaths.remove(mPaths.size() - 1);
            mPaints.remove(mPaints.size() - 1);
            // Clearing the current path means further moves of a finger still down are ignored
            // instead of extending a path that is no longer drawn.
            mCurrentPath = null;
            invalidate();
        }
    }

    /**
     * Removes every stroke and the text; the background picture stays.
     */
    public void clearScrawlBoard() {
        mPaths.clear();
        mPaints.clear();
        mCurrentPath = null;
        mText = "";
        invalidate();
    }

    public String getText() {
        return mText;
    }

    /**
     * The text line, drawn in the pen colour chosen at this moment. Null removes it.
     */
    public void setText(String text) {
        mText = text == null ? "" : text;
        // The colour is fixed at this call, so a later setPaintType changes the text colour only
        // when setText is called again.
        mTextPaint.setColor(mColor);
        invalidate();
    }

    /**
     * Frees the background picture and the strokes (onDestroy).
     */
    public void bitmapRecycled() {
        if (mBackground != null && !mBackground.isRecycled()) {
            mBackground.recycle();
        }
        mBackground = null;
        // After this, drawBoard paints plain white until a new background and strokes are added.
        mPaths.clear();
        mPaints.clear();
        mCurrentPath = null;
    }

    public void setOnUpListener(OnUpListener onUpListener) {
        mOnUpListener = onUpListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The path is added to the list at once, so it is drawn live while the finger
                // moves.
                mCurrentPath = new Path();
                mCurrentPath.moveTo(x, y);
                mPaths.add(mCurrentPath);
                // The paint is a snapshot of the current colour, width and dash settings.
                mPaints.add(newStrokePaint());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentPath != null) {
                    // A MOVE can batch several samples since the last one; adding them all keeps
                    // fast strokes following the finger instead of cutting straight to the latest
                    // point.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        mCurrentPath.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    mCurrentPath.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrentPath != null) {
                    // The listener fires only when a stroke was in progress, so an UP after a
                    // cancel does not notify.
                    mCurrentPath.lineTo(x, y);
                    mCurrentPath = null;
                    if (mOnUpListener != null) {
                        mOnUpListener.up();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps what has been drawn so far; only the link to the
                // current path is dropped.
                mCurrentPath = null;
                break;
        }
        invalidate();
        // Returning true keeps the view receiving the MOVE and UP events that follow a DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBoard(canvas, getWidth(), getHeight());
    }

    private Paint newStrokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // At density 2 a thick stroke is 16 px and a thin one 6 px.
        float width = (mLine ? 8 : 3) * mDensity;
        paint.setStrokeWidth(width);
        if (mDashed) {
            // Round caps would stretch each dash by half the width at both ends and eat into the
            // gaps, so dashed strokes use butt caps.
            paint.setStrokeCap(Paint.Cap.BUTT);
            // Dashes are four widths long with three-width gaps, e.g. 24 px on and 18 px off for a
            // thin stroke at density 2.
            paint.setPathEffect(new DashPathEffect(new float[]{width * 4, width * 3}, 0));
        }
        return paint;
    }

    /**
     * White, then the background fitted and centred, the strokes, and the text.
     */
    private void drawBoard(Canvas canvas, int width, int height) {
        canvas.drawColor(Color.WHITE);
        if (mBackground != null && !mBackground.isRecycled()) {
            // The smaller ratio makes the whole picture fit: a 400×300 board and an 800×400
            // picture give min(0.5, 0.75) = 0.5, so the picture is drawn 400×200 from y 50 to 250.
            float scale = Math.min((float) width / mBackground.getWidth(), (float) height / mBackground.getHeight());
            float w = mBackground.getWidth() * scale;
            float h = mBackground.getHeight() * scale;
            RectF dst = new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
            // A null source rectangle draws the whole bitmap into dst.
            canvas.drawBitmap(mBackground, null, dst, mBitmapPaint);
        }
        for (int i = 0; i < mPaths.size(); i++) {
            canvas.drawPath(mPaths.get(i), mPaints.get(i));
        }
        if (!mText.isEmpty()) {
            float margin = 16 * mDensity;
            float lineHeight = mTextPaint.getFontSpacing();
            // drawText does not break lines, so each line is drawn separately, one font spacing
            // lower than the last; the first baseline is at margin plus one line height.
            String[] lines = mText.split("\n");
            for (int i = 0; i < lines.length; i++) {
                canvas.drawText(lines[i], margin, margin + lineHeight * (i + 1), mTextPaint);
            }
        }
    }

    /**
     * The picture as JPEG bytes.
     */
    public static byte[] saveBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The board always starts from a white fill in drawBoard, so a bitmap from
        // getScrawlBoardBitmap has no transparent areas to lose in JPEG.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Called once per finished stroke, after the UP point has been added.
     */
    public interface OnUpListener {
        void up();
    }
}
