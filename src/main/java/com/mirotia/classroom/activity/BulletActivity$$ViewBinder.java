/*
 * Binds the image view, the pinyin and submit buttons and the type label of the bullet screen. It
 * also sends clicks on both buttons to the activity's onViewClicked.
 */
package com.mirotia.classroom.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotia.classroom.R;

public class BulletActivity$$ViewBinder<T extends BulletActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.touch_view, "field 'touch_view'");
    target.touch_view = finder.castView(view, R.id.touch_view, "field 'touch_view'");
    // The error text names both the field and the click method, because this view carries both.
    view = finder.findRequiredView(source, R.id.pinyin, "field 'pinyin' and method 'onViewClicked'");
    target.pinyin = finder.castView(view, R.id.pinyin, "field 'pinyin'");
    // DebouncingOnClickListener drops a click that follows another too closely; onViewClicked
    // tells the two buttons apart by view id.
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
    // text_type has no listener; it is only a label.
    view = finder.findRequiredView(source, R.id.text_type, "field 'text_type'");
    target.text_type = finder.castView(view, R.id.text_type, "field 'text_type'");
  }

  /**
   * All four fields are cleared so the activity drops its view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.touch_view = null;
    target.pinyin = null;
    target.submit = null;
    target.text_type = null;
  }
}
