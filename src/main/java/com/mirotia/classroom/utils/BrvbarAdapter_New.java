/*
 * Binds the answering grid, one problem per item, built by the base adapter's problem helper from
 * the Brvbar's operands, operator and answers, and paints the item at the activity's current
 * position blue.
 */
package com.mirotia.classroom.utils;

import android.content.Context;
import android.widget.TextView;

import com.mirotia.classroom.R;
import com.mirotia.classroom.activity.BrvbarActivity_New;
import com.mirotia.classroom.bean.Brvbar;

import java.util.List;

/**
 * 口算作答网格：each problem with the answer typed so far; the current one (BrvbarActivity_New.position)
 * is highlighted.
 */
public class BrvbarAdapter_New extends BaseBrvbarAdapter {

    public BrvbarAdapter_New(Context context, List<Brvbar> list) {
        super(context, list);
    }

    @Override
    protected void bindItem(TextView textView, Brvbar b, int position) {
        // false asks for the unmarked form; BrvbarFinishAdapter_New passes true for the marked
        // one.
        textView.setText(problem(b.getOne(), b.getOperator(), b.getTwo(), b.getResultSelf(), b.getResult(), false));
        // The index is read from a static field of BrvbarActivity_New only when the item is bound,
        // so the highlight moves only after the grid rebinds its items.
        if (position == BrvbarActivity_New.position) {
            textView.setBackgroundColor(context.getResources().getColor(R.color.blue));
            textView.setTextColor(context.getResources().getColor(R.color.white));
        }
    }
}
