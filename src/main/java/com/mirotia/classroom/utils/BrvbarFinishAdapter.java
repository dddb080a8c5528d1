/*
 * Binds the older results grid: each item gets two problems marked right or wrong, built by the
 * base adapter's twoProblems with true.
 */
package com.mirotia.classroom.utils;

import android.content.Context;
import android.widget.TextView;

import com.mirotia.classroom.bean.Brvbar;

import java.util.List;

/**
 * 口算结果网格（旧）：two problems an item, each marked right or wrong.
 */
public class BrvbarFinishAdapter extends BaseBrvbarAdapter {

    public BrvbarFinishAdapter(Context context, List<Brvbar> list) {
        super(context, list);
    }

    @Override
    protected void bindItem(TextView textView, Brvbar brvbar, int position) {
        textView.setText(twoProblems(brvbar, true));
    }
}
