/*
 * Binds ResponderActivity's countdown text and ready image by id, and forwards debounced clicks on
 * the countdown text to onViewClicked; unbind clears both fields.
 */
package com.mirotia.classroom.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotia.classroom.R;

@SuppressWarnings("unchecked")
public class ResponderActivity$$ViewBinder<T extends ResponderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.count_down_txt, "field 'count_down_txt' and method 'onViewClicked'");
    target.count_down_txt = finder.castView(view, R.id.count_down_txt, "field 'count_down_txt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_ready is stored but gets no listener, so taps on it do nothing here.
    view = finder.findRequiredView(source, R.id.tv_ready, "field 'tv_ready'");
    target.tv_ready = finder.castView(view, R.id.tv_ready, "field 'tv_ready'");
  }

  @Override public void unbind(T target) {
    target.count_down_txt = null;
    target.tv_ready = null;
  }
}
