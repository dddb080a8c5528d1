/*
 * Looks up the grid view and the count text view by resource ID in the given source, casts them
 * and assigns them to the activity's fields; findRequiredView fails when either view is missing.
 * unbind nulls both fields so the activity stops referencing them.
 */
package com.mirotia.classroom.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotia.classroom.R;

public class BrvbarActivity$$ViewBinder<T extends BrvbarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brvbar_gridview, "field 'brvbar_gridview'");
    target.brvbar_gridview = finder.castView(view, R.id.brvbar_gridview, "field 'brvbar_gridview'");
    view = finder.findRequiredView(source, R.id.brvbar_count, "field 'brvbar_count'");
    target.brvbar_count = finder.castView(view, R.id.brvbar_count, "field 'brvbar_count'");
  }

  @Override public void unbind(T target) {
    target.brvbar_gridview = null;
    target.brvbar_count = null;
  }
}
