/*
 * Connects the four views of DiscussActivity's layout to its fields. bind looks up each id in the
 * source through the finder, which requires the view to exist, then casts it to the field's type,
 * so a missing id or wrong widget type fails at bind time.
 */
package com.mirotia.classroom.activity;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.mirotia.classroom.R;
import com.mirotia.classroom.view.PercentTextView;

public class DiscussActivity$$ViewBinder<T extends DiscussActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = (GridView) finder.castView(view, R.id.gridView, "field 'gridView'");
    view = (View) finder.findRequiredView(source, R.id.submitBtn, "field 'submitBtn'");
    target.submitBtn = (PercentTextView) finder.castView(view, R.id.submitBtn, "field 'submitBtn'");
    view = (View) finder.findRequiredView(source, R.id.returnBtn, "field 'returnBtn'");
    target.returnBtn = (PercentTextView) finder.castView(view, R.id.returnBtn, "field 'returnBtn'");
    view = (View) finder.findRequiredView(source, R.id.seeBtn, "field 'seeBtn'");
    target.seeBtn = (PercentTextView) finder.castView(view, R.id.seeBtn, "field 'seeBtn'");
  }

  /**
   * Nulls the same four fields so the target no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.gridView = null;
    target.submitBtn = null;
    target.returnBtn = null;
    target.seeBtn = null;
  }
}
