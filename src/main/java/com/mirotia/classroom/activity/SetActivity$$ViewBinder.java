/*
 * Looks up SetActivity's grid and timer views by id, casts them into its fields and clears both on
 * unbind; it attaches no click listeners because the activity registers its own on each cell.
 */
package com.mirotia.classroom.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotia.classroom.R;

@SuppressWarnings("unchecked")
public class SetActivity$$ViewBinder<T extends SetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridLayout, "field 'gridLayout'");
    target.gridLayout = finder.castView(view, R.id.gridLayout, "field 'gridLayout'");
    view = finder.findRequiredView(source, R.id.set_time, "field 'set_time'");
    target.set_time = finder.castView(view, R.id.set_time, "field 'set_time'");
  }

  @Override public void unbind(T target) {
    target.gridLayout = null;
    target.set_time = null;
  }
}
