/*
 * Fills the ten bar-row fields of a VoteFinishActivity from its layout by resource id, and unbind
 * clears them again. None of these rows gets a click listener. The progress bars inside the rows
 * are looked up by the activity itself rather than here.
 */
package com.mirotia.classroom.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.mirotia.classroom.R;

public class VoteFinishActivity$$ViewBinder<T extends VoteFinishActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the description text when the layout lacks the id. So all ten
    // rows must exist in the layout, even when fewer options are shown.
    view = (View) finder.findRequiredView(source, R.id.ll_spbar_a, "field 'll_spbar_a'");
    target.ll_spbar_a = (LinearLayout) finder.castView(view, R.id.ll_spbar_a, "field 'll_spbar_a'");
    view = (View) finder.findRequiredView(source, R.id.ll_spbar_b, "field 'll_spbar_b'");
    target.ll_spbar_b = (LinearLayout) finder.castView(view, R.id.ll_spbar_b, "field 'll_spbar_b'");
    view = (View) finder.findRequiredView(source, R.id.ll_spbar_c, "field 'll_spbar_c'");
    target.ll_spbar_c = (LinearLayout) finder.castView(view, R.id.ll_spbar_c, "field 'll_spbar_c'");
    view = (View) finder.findRequiredView(source, R.id.ll_spbar_d, "field 'll_spbar_d'");
    target.ll_spbar_d = (LinearLayout) finder.castView(view, R.id.ll_spbar_d, "field 'll_spbar_d'");
    view = (View) finder.findRequiredView(source, R.id.ll_spbar_e, "field 'll_spbar_e'");
    target.ll_spbar_e = (LinearLayout) finder.castView(view, R.id.ll_spbar_e, "field 'll_spbar_e'");
    view = (View) finder.findRequiredView(source, R.id.ll_spbar_f, "field 'll_spbar_f'");
    target.ll_spbar_f = (LinearLayout) finder.castView(view, R.id.ll_spbar_f, "field 'll_spbar_f'");
    view = (View) finder.findRequiredView(source, R.id.ll_spbar_g, "field 'll_spbar_g'");
    target.ll_spbar_g = (LinearLayout) finder.castView(view, R.id.ll_spbar_g, "field 'll_spbar_g'");
    view = (View) finder.findRequiredView(source, R.id.ll_spbar_h, "field 'll_spbar_h'");
    target.ll_spbar_h = (LinearLayout) finder.castView(view, R.id.ll_spbar_h, "field 'll_spbar_h'");
    view = (View) finder.findRequiredView(source, R.id.ll_spbar_i, "field 'll_spbar_i'");
    target.ll_spbar_i = (LinearLayout) finder.castView(view, R.id.ll_spbar_i, "field 'll_spbar_i'");
    view = (View) finder.findRequiredView(source, R.id.ll_spbar_j, "field 'll_spbar_j'");
    target.ll_spbar_j = (LinearLayout) finder.castView(view, R.id.ll_spbar_j, "field 'll_spbar_j'");
  }

  /**
   * Only the ten row fields are cleared; the progress bars and drawables that the activity looked
   * up itself are untouched.
   */
  @Override public void unbind(T target) {
    target.ll_spbar_a = null;
    target.ll_spbar_b = null;
    target.ll_spbar_c = null;
    target.ll_spbar_d = null;
    target.ll_spbar_e = null;
    target.ll_spbar_f = null;
    target.ll_spbar_g = null;
    target.ll_spbar_h = null;
    target.ll_spbar_i = null;
    target.ll_spbar_j = null;
  }
}
