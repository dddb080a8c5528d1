/*
 * Fills TestActivity's view fields: bind finds the ll_test and tv_time views in source, both of
 * which must exist, and casts them into boardView and tv_time, with each failure message naming
 * its field; unbind sets both fields back to null.
 */
package com.mirotia.classroom.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotia.classroom.R;

public class TestActivity$$ViewBinder<T extends TestActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_test, "field 'boardView'");
    target.boardView = finder.castView(view, R.id.ll_test, "field 'boardView'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
  }

  @Override public void unbind(T target) {
    target.boardView = null;
    target.tv_time = null;
  }
}
