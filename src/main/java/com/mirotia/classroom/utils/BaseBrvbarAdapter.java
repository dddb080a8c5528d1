/*
 * Shares view creation and reset among the arithmetic grids. getView builds or reuses a centred
 * TextView and restores dark text on white. It then calls bindItem, where a subclass writes the
 * text and any marking colours. problem and twoProblems build that text for subclasses.
 */
package com.mirotia.classroom.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirotia.classroom.R;
import com.mirotia.classroom.bean.Brvbar;

import java.util.List;

/**
 * 口算题网格的公共部分：one TextView per item over a list of Brvbar that may be null; the subclasses
 * say what an item shows.
 */
public abstract class BaseBrvbarAdapter extends BaseAdapter {

    protected Context context;
    protected List<Brvbar> list;

    public BaseBrvbarAdapter(Context context, List<Brvbar> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no item is ever asked for.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused views are always TextViews created below, so the cast holds.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            int padding = DensityUtil.dip2px(context, 10);
            textView.setPadding(padding, padding, padding, padding);
        }
        // Reset on every bind because a recycled view may still carry colours that a subclass set
        // for another item.
        textView.setBackgroundColor(context.getResources().getColor(R.color.white));
        textView.setTextColor(context.getResources().getColor(R.color.text_dark));
        bindItem(textView, list.get(position), position);
        return textView;
    }

    /**
     * Sets the item's text, and its colours where they differ from dark text on white.
     */
    protected abstract void bindItem(TextView textView, Brvbar brvbar, int position);

    /**
     * 一道题，如 "12+5=17"。With mark, a right answer gets " √" and a wrong one " ×" and the result.
     */
    protected static String problem(int one, String operator, int two, String resultSelf, String result, boolean mark) {
        String text = one + operator + two + "=" + resultSelf;
        if (!mark) {
            return text;
        }
        // Strings are compared exactly, e.g. 12, "+", 5 with answer "16" and result "17" gives
        // "12+5=16 × 17", and answer "17" gives "12+5=17 √"; "017" would count as wrong.
        return result.equals(resultSelf) ? text + " √" : text + " × " + result;
    }

    /**
     * Both problems of an item of the old two-problem form, one a line.
     */
    protected static String twoProblems(Brvbar b, boolean mark) {
        return problem(b.getOne(), b.getOperator(), b.getTwo(), b.getResultSelf(), b.getResult(), mark) + "\n"
                + problem(b.getThree(), b.getOperator1(), b.getFour(), b.getResultSelf1(), b.getResult1(), mark);
    }
}
