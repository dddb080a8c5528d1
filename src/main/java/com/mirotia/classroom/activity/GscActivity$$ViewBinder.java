/*
 * Connects GscActivity's five annotated view fields to their views and releases them again. bind
 * looks each id up in source through the finder as a required view and then casts it to the
 * field's declared type, so a missing id or a view of the wrong type fails inside bind rather than
 * at first use. unbind sets the same five fields back to null so the activity stops holding its
 * views.
 */
package com.mirotia.classroom.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotia.classroom.R;

public class GscActivity$$ViewBinder<T extends GscActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridLayout, "field 'gridLayout'");
    target.gridLayout = finder.castView(view, R.id.gridLayout, "field 'gridLayout'");
    view = finder.findRequiredView(source, R.id.gsc_time, "field 'gsc_time'");
    target.gsc_time = finder.castView(view, R.id.gsc_time, "field 'gsc_time'");
    view = finder.findRequiredView(source, R.id.gsc_txt, "field 'gsc_txt'");
    target.gsc_txt = finder.castView(view, R.id.gsc_txt, "field 'gsc_txt'");
    view = finder.findRequiredView(source, R.id.gsc_title, "field 'gsc_title'");
    target.gsc_title = finder.castView(view, R.id.gsc_title, "field 'gsc_title'");
    view = finder.findRequiredView(source, R.id.gsc_tip, "field 'gsc_tip'");
    target.gsc_tip = finder.castView(view, R.id.gsc_tip, "field 'gsc_tip'");
  }

  @Override
  public void unbind(T target) {
    target.gridLayout = null;
    target.gsc_time = null;
    target.gsc_txt = null;
    target.gsc_title = null;
    target.gsc_tip = null;
  }
}
