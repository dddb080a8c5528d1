package com.mirotia.classroom.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirotia.classroom.bean.Brvbar;

import java.util.List;

public class BrvbarAdapter_New extends BaseAdapter {

    private Context context;
    private List<Brvbar> list;

    public BrvbarAdapter_New(Context context, List<Brvbar> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        Brvbar b = list.get(position);
        textView.setText(b.getOne() + b.getOperator() + b.getTwo() + "=" + b.getResultSelf());
        return textView;
    }
}
