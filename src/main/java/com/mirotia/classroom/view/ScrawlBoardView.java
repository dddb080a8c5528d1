package com.mirotia.classroom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * 画板
 */
public class ScrawlBoardView extends View {

    private Bitmap mBackground;
    private String mText = "";
    private OnUpListener mOnUpListener;

    public ScrawlBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackgroud(Bitmap bitmap) {
        mBackground = bitmap;
    }

    /**
     * A new bitmap of the board; the caller recycles it.
     */
    public Bitmap getSrawBoardBitmap() {
        return mBackground == null ? null : mBackground.copy(Bitmap.Config.ARGB_8888, false);
    }

    public void setPaintType(int type) {
    }

    public void setDashed(boolean dashed) {
    }

    public void setLine(boolean line) {
    }

    public void cancelPath() {
    }

    public void clearScrawlBoard() {
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public void bitmapRecycled() {
    }

    public void setOnUpListener(OnUpListener onUpListener) {
        mOnUpListener = onUpListener;
    }

    public static byte[] saveBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    public interface OnUpListener {
        void up();
    }
}
