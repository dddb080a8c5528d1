/*
 * Shows a fill-in-the-blank sentence in one TextView and overlays an EditText on each blank.
 * setData cleans and merges the answer ranges into blanks, swaps each blank's characters for a
 * fixed-width GapSpan and adds a box per blank, keeping the box list and the blank start list in
 * step. onMeasure then uses the text's line layout to move every box onto its gap, baseline on
 * baseline, and measures again. getAnswerList reads the boxes back in blank order.
 */
package com.mirotia.classroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirotia.classroom.R;
import com.mirotia.classroom.utils.AnswerRange;
import com.mirotia.classroom.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 填空题：the text in one TextView, and an input box (id fbv_blank) laid over each blank. A blank's
 * characters give way to a gap as wide as its box, and the box is placed on the gap once the text has
 * its lines. A range outside the text is no blank (callers add AnswerRange(-1, 1) when the text has no
 * "__"), and ranges that overlap make one blank (their search for "__" finds three in "____").
 */
public class FillBlankView extends RelativeLayout {

    private TextView mTextView;
    /**
     * Start offset of each blank in the text, parallel to mEditList: index i in both lists is the
     * same blank.
     */
    private List<Integer> mStartList = new ArrayList<>();
    private List<EditText> mEditList = new ArrayList<>();

    public FillBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTextView.setTextColor(getResources().getColor(R.color.text_dark));
        mTextView.setLineSpacing(DensityUtil.dip2px(context, 20), 1);
        mTextView.setPadding(0, DensityUtil.dip2px(context, 10), 0, DensityUtil.dip2px(context, 10));
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(String content, List<AnswerRange> answerRangeList) {
        // Old boxes are removed first, so a second setData replaces the blanks instead of adding
        // to them.
        for (EditText editText : mEditList) {
            removeView(editText);
        }
        mEditList.clear();
        mStartList.clear();
        List<int[]> blanks = new ArrayList<>();
        for (AnswerRange range : answerRangeList) {
            // Skips ranges that are empty, reversed or outside content; AnswerRange(-1, 1) fails
            // start < 0.
            if (range.start < 0 || range.end <= range.start || range.end > content.length()) {
                continue;
            }
            // Only the previous blank can be merged with, so ranges must come in ascending start
            // order. For "a____b" with (1,3),(2,4),(3,5): (1,3) is added, 2 < 3 stretches it to
            // (1,4), then 3 < 4 stretches it to (1,5), one blank. Touching ranges such as
            // (1,3),(3,5) stay two blanks.
            int[] last = blanks.isEmpty() ? null : blanks.get(blanks.size() - 1);
            if (last != null && range.start < last[1]) {
                last[1] = Math.max(last[1], range.end);
            } else {
                blanks.add(new int[]{range.start, range.end});
            }
        }
        // Each gap and its box are five text sizes wide: a 60 px font gives 300 px.
        int width = (int) (mTextView.getTextSize() * 5);
        SpannableString text = new SpannableString(content);
        for (int[] blank : blanks) {
            // The span takes the place of the blank's characters, so the underscores are not drawn
            // and the gap takes width px in its line.
            text.setSpan(new GapSpan(width), blank[0], blank[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            EditText editText = new EditText(getContext());
            editText.setId(R.id.fbv_blank);
            editText.setSingleLine(true);
            editText.setGravity(Gravity.CENTER);
            // The box uses the main text's size in px, so answers match the sentence.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextView.getTextSize());
            editText.setTextColor(getResources().getColor(R.color.blue));
            editText.setPadding(0, 0, 0, DensityUtil.dip2px(getContext(), 4));
            // Added after mTextView, so the layout draws the box above the text; its margins stay
            // zero until onMeasure sets them.
            addView(editText, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
            mEditList.add(editText);
            mStartList.add(blank[0]);
        }
        // The text is set last, and its lines exist only after the next measure.
        mTextView.setText(text);
    }

    /**
     * The typed text of each blank, in order.
     */
    public List<String> getAnswerList() {
        List<String> answerList = new ArrayList<>();
        for (EditText editText : mEditList) {
            answerList.add(editText.getText().toString());
        }
        return answerList;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass breaks the text into lines; the boxes then go onto their gaps, baseline on
        // baseline, and the second pass measures them there.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without a layout there are no line positions yet, and without boxes there is nothing to
        // place.
        Layout layout = mTextView.getLayout();
        if (layout == null || mEditList.isEmpty()) {
            return;
        }
        for (int i = 0; i < mEditList.size(); i++) {
            EditText editText = mEditList.get(i);
            int start = mStartList.get(i);
            int line = layout.getLineForOffset(start);
            LayoutParams params = (LayoutParams) editText.getLayoutParams();
            // getPrimaryHorizontal gives the gap's x inside the text; adding the left padding
            // turns it into a margin in this layout, where the text view sits at the left edge.
            params.leftMargin = mTextView.getPaddingLeft() + (int) layout.getPrimaryHorizontal(start);
            // The box's baseline comes from the first pass; subtracting it from the line's
            // baseline puts both baselines on one y. A line baseline of 80, top padding 20 and box
            // baseline 30 give a topMargin of 70.
            params.topMargin = mTextView.getPaddingTop() + layout.getLineBaseline(line) - editText.getBaseline();
        }
        // The second pass makes the new margins count in where the boxes go and in this layout's
        // measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Holds a blank's place in the text; its box draws over it.
     */
    private static class GapSpan extends ReplacementSpan {
        private final int width;

        GapSpan(int width) {
            this.width = width;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                // Copying the paint's metrics keeps the line as tall as plain text.
                paint.getFontMetricsInt(fm);
            }
            return width;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        }
    }
}
