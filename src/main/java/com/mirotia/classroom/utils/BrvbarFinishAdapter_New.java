/*
 * Binds the results grid, one marked problem per item, and colours each item by whether the
 * student's answer matches the stored result.
 */
package com.mirotia.classroom.utils;

import android.content.Context;
import android.widget.TextView;

import com.mirotia.classroom.R;
import com.mirotia.classroom.bean.Brvbar;

import java.util.List;

/**
 * 口算结果网格：each problem with the student's answer, green and "√" when right, red and "×" with the
 * right result when wrong.
 */
public class BrvbarFinishAdapter_New extends BaseBrvbarAdapter {

    public BrvbarFinishAdapter_New(Context context, List<Brvbar> list) {
        super(context, list);
    }

    @Override
    protected void bindItem(TextView textView, Brvbar b, int position) {
        textView.setText(problem(b.getOne(), b.getOperator(), b.getTwo(), b.getResultSelf(), b.getResult(), true));
        // Text is always white, so the green or red background and the mark in the text are what
        // show the outcome.
        textView.setTextColor(context.getResources().getColor(R.color.white));
        // The colour comes from getResult().equals(getResultSelf()): equal gives green, anything
        // else red.
        textView.setBackgroundColor(context.getResources().getColor(
                b.getResult().equals(b.getResultSelf()) ? R.color.green : R.color.red));
    }
}
