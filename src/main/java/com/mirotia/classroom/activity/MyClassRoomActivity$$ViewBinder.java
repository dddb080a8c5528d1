/*
 * Butter Knife binder for MyClassRoomActivity: bind looks up the required lession_txt view in the
 * source and stores it in the target's field, and unbind sets that field back to null.
 */
package com.mirotia.classroom.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotia.classroom.R;

public class MyClassRoomActivity$$ViewBinder<T extends MyClassRoomActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lession_txt, "field 'lession_txt'");
    target.lession_txt = finder.castView(view, R.id.lession_txt, "field 'lession_txt'");
  }

  @Override public void unbind(T target) {
    target.lession_txt = null;
  }
}
