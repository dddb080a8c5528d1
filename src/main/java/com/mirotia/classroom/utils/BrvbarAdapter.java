/*
 * Binds the older answering grid: each item gets two problems with answers typed so far, built by
 * the base adapter's twoProblems with false, where the results grid passes true.
 */
package com.mirotia.classroom.utils;

import android.content.Context;
import android.widget.TextView;

import com.mirotia.classroom.bean.Brvbar;

import java.util.List;

/**
 * 口算作答网格（旧）：two problems an item, with the answers typed so far.
 */
public class BrvbarAdapter extends BaseBrvbarAdapter {

    public BrvbarAdapter(Context context, List<Brvbar> list) {
        super(context, list);
    }

    @Override
    protected void bindItem(TextView textView, Brvbar brvbar, int position) {
        textView.setText(twoProblems(brvbar, false));
    }
}
