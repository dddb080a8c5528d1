/*
 * Fills the _New finish screen's grid and two text views from the layout into the activity's
 * fields, and sets each one to null again on unbind.
 */
package com.mirotia.classroom.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotia.classroom.R;

public class BrvbarFinishActivity_New$$ViewBinder<T extends BrvbarFinishActivity_New> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup throws if the layout lacks the id; castView then converts the view to
    // the field's declared type.
    view = finder.findRequiredView(source, R.id.brvbar_gridview, "field 'brvbar_gridview'");
    target.brvbar_gridview = finder.castView(view, R.id.brvbar_gridview, "field 'brvbar_gridview'");
    view = finder.findRequiredView(source, R.id.brvbar_count, "field 'brvbar_count'");
    target.brvbar_count = finder.castView(view, R.id.brvbar_count, "field 'brvbar_count'");
    view = finder.findRequiredView(source, R.id.brvbar_score, "field 'brvbar_score'");
    target.brvbar_score = finder.castView(view, R.id.brvbar_score, "field 'brvbar_score'");
  }

  /**
   * Unbinding clears every bound field so the activity no longer holds views from a destroyed
   * layout.
   */
  @Override public void unbind(T target) {
    target.brvbar_gridview = null;
    target.brvbar_count = null;
    target.brvbar_score = null;
  }
}
