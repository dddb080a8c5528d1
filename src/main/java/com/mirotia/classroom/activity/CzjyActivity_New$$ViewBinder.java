/*
 * Looks up the tip grid, input grid, chronometer and submit button by id in the given source and
 * stores each in the matching field of the target activity. Each view is fetched as required and
 * cast to its field type, so a missing id or a wrong view type fails inside the finder, the submit
 * button here being cast to an ImageButton.
 */
package com.mirotia.classroom.activity;

import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.mirotia.classroom.R;
import com.mirotia.classroom.view.PercentChronometer;

public class CzjyActivity_New$$ViewBinder<T extends com.mirotia.classroom.activity.CzjyActivity_New> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tip_layout, "field 'tip_layout'");
    target.tip_layout = (GridLayout) finder.castView(view, R.id.tip_layout, "field 'tip_layout'");
    view = finder.findRequiredView(source, R.id.input_layout, "field 'input_layout'");
    target.input_layout = (GridLayout) finder.castView(view, R.id.input_layout, "field 'input_layout'");
    view = finder.findRequiredView(source, R.id.czjy_time, "field 'czjy_time'");
    target.czjy_time = (PercentChronometer) finder.castView(view, R.id.czjy_time, "field 'czjy_time'");
    view = finder.findRequiredView(source, R.id.submitBtn, "field 'submitBtn'");
    target.submitBtn = (ImageButton) finder.castView(view, R.id.submitBtn, "field 'submitBtn'");
  }

  @Override
  public void unbind(T target) {
    target.tip_layout = null;
    target.input_layout = null;
    target.czjy_time = null;
    target.submitBtn = null;
  }
}
