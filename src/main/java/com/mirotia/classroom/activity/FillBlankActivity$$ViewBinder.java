/*
 * Declares the Butter Knife binder for FillBlankActivity, which fills the activity's two view
 * fields from the layout and clears them again on unbind.
 */
package com.mirotia.classroom.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotia.classroom.R;

// Generated code from Butter Knife. Do not modify!
public class FillBlankActivity$$ViewBinder<T extends com.mirotia.classroom.activity.FillBlankActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Finds each required view by id in source and casts it to the field's type; the quoted string
   * names the field in the error raised when a view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fbv_content, "field 'fbvContent'");
    target.fbvContent = finder.castView(view, R.id.fbv_content, "field 'fbvContent'");
    view = finder.findRequiredView(source, R.id.fbv_button, "field 'fbv_button'");
    target.fbv_button = finder.castView(view, R.id.fbv_button, "field 'fbv_button'");
  }

  /**
   * Nulls both fields so the activity stops holding the views.
   */
  @Override public void unbind(T target) {
    target.fbvContent = null;
    target.fbv_button = null;
  }
}
