/*
 * Connects WriteActivity's views to its fields and its click handling. bind looks up touch_view,
 * pinyin and submit in the given source and casts them into the target's fields. Clicks on pinyin
 * and submit are routed to onViewClicked through debouncing listeners, and unbind clears the three
 * fields.
 */
package com.mirotia.classroom.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotia.classroom.R;

public class WriteActivity$$ViewBinder<T extends WriteActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Throws if the view is missing from the source, and the text names the field in that
        // error message.
        view = finder.findRequiredView(source, R.id.touch_view, "field 'touch_view'");
        target.touch_view = finder.castView(view, R.id.touch_view, "field 'touch_view'");
        view = finder.findRequiredView(source, R.id.pinyin, "field 'pinyin' and method 'onViewClicked'");
        target.pinyin = finder.castView(view, R.id.pinyin, "field 'pinyin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
        target.submit = finder.castView(view, R.id.submit, "field 'submit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Only the field references are cleared; the click listeners stay attached to the views.
     */
    @Override public void unbind(T target) {
        target.touch_view = null;
        target.pinyin = null;
        target.submit = null;
    }
}
