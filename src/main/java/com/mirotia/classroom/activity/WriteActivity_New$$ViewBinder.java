/*
 * Connects WriteActivity_New's views to its fields and its click handling. touch_view, pinyin,
 * submit and text_type are looked up in the source and cast into the target's fields. pinyin,
 * submit and movetv get debouncing listeners that all call onViewClicked, and unbind clears the
 * four fields.
 */
package com.mirotia.classroom.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotia.classroom.R;

public class WriteActivity_New$$ViewBinder<T extends WriteActivity_New> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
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
        // text_type is bound as a field only and gets no click listener.
        view = finder.findRequiredView(source, R.id.text_type, "field 'text_type'");
        target.text_type = finder.castView(view, R.id.text_type, "field 'text_type'");
        // movetv is looked up here only to attach the click listener and is not stored in a field,
        // so the activity finds it itself.
        view = finder.findRequiredView(source, R.id.movetv, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * The listeners set in bind remain on the views after this.
     */
    @Override public void unbind(T target) {
        target.touch_view = null;
        target.pinyin = null;
        target.submit = null;
        target.text_type = null;
    }
}
