/*
 * Copies each view of SingleChoiceFinishActivity's layout into its @Bind field. bind looks up
 * every resource ID in source through the ButterKnife Finder, casts the view to the field's
 * declared type and assigns it on the target, and unbind sets the same fields back to null. Every
 * lookup is required, so a layout lacking one of these IDs makes bind throw with a message naming
 * the field, and the fields assigned before it stay set. bind must run once the content view
 * exists and before any code reads these fields.
 */
package com.mirotia.classroom.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotia.classroom.R;

/**
 * Typed on T so it accepts the activity or a subclass of it. It writes the fields directly, which
 * works because they have package access and this class sits in the same package.
 */
public class SingleChoiceFinishActivity$$ViewBinder<T extends SingleChoiceFinishActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each ID takes two calls: findRequiredView fetches the view and castView converts it to the
   * field's type. The quoted field text is what either call reports when the view is missing or of
   * the wrong class.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The ID and field names differ here; only the ID decides which view is found, and the field
    // only decides where it is stored.
    view = finder.findRequiredView(source, R.id.imb_review, "field 'btn_Review'");
    target.btn_Review = finder.castView(view, R.id.imb_review, "field 'btn_Review'");
    // The tv_1_ IDs fill the first counter row and the tv_2_ IDs the second. In the activity, slot
    // 4 shows the last digit and slot 1 the fourth digit from the end.
    view = finder.findRequiredView(source, R.id.tv_1_1, "field 'tv_time_1_1'");
    target.tv_time_1_1 = finder.castView(view, R.id.tv_1_1, "field 'tv_time_1_1'");
    view = finder.findRequiredView(source, R.id.tv_1_2, "field 'tv_time_1_2'");
    target.tv_time_1_2 = finder.castView(view, R.id.tv_1_2, "field 'tv_time_1_2'");
    view = finder.findRequiredView(source, R.id.tv_1_3, "field 'tv_time_1_3'");
    target.tv_time_1_3 = finder.castView(view, R.id.tv_1_3, "field 'tv_time_1_3'");
    view = finder.findRequiredView(source, R.id.tv_1_4, "field 'tv_time_1_4'");
    target.tv_time_1_4 = finder.castView(view, R.id.tv_1_4, "field 'tv_time_1_4'");
    view = finder.findRequiredView(source, R.id.tv_2_1, "field 'tv_time_2_1'");
    target.tv_time_2_1 = finder.castView(view, R.id.tv_2_1, "field 'tv_time_2_1'");
    view = finder.findRequiredView(source, R.id.tv_2_2, "field 'tv_time_2_2'");
    target.tv_time_2_2 = finder.castView(view, R.id.tv_2_2, "field 'tv_time_2_2'");
    view = finder.findRequiredView(source, R.id.tv_2_3, "field 'tv_time_2_3'");
    target.tv_time_2_3 = finder.castView(view, R.id.tv_2_3, "field 'tv_time_2_3'");
    view = finder.findRequiredView(source, R.id.tv_2_4, "field 'tv_time_2_4'");
    target.tv_time_2_4 = finder.castView(view, R.id.tv_2_4, "field 'tv_time_2_4'");
    view = finder.findRequiredView(source, R.id.ll_spbar_judge, "field 'll_spbar_judge'");
    target.ll_spbar_judge = finder.castView(view, R.id.ll_spbar_judge, "field 'll_spbar_judge'");
    view = finder.findRequiredView(source, R.id.ll_spbar_choose, "field 'll_spbar_choose'");
    target.ll_spbar_choose = finder.castView(view, R.id.ll_spbar_choose, "field 'll_spbar_choose'");
    // One layout per option letter, a to j, which the activity's setVisib shows or hides by
    // question type.
    view = finder.findRequiredView(source, R.id.ll_spbar_a, "field 'll_spbar_a'");
    target.ll_spbar_a = finder.castView(view, R.id.ll_spbar_a, "field 'll_spbar_a'");
    view = finder.findRequiredView(source, R.id.ll_spbar_b, "field 'll_spbar_b'");
    target.ll_spbar_b = finder.castView(view, R.id.ll_spbar_b, "field 'll_spbar_b'");
    view = finder.findRequiredView(source, R.id.ll_spbar_c, "field 'll_spbar_c'");
    target.ll_spbar_c = finder.castView(view, R.id.ll_spbar_c, "field 'll_spbar_c'");
    view = finder.findRequiredView(source, R.id.ll_spbar_d, "field 'll_spbar_d'");
    target.ll_spbar_d = finder.castView(view, R.id.ll_spbar_d, "field 'll_spbar_d'");
    view = finder.findRequiredView(source, R.id.ll_spbar_e, "field 'll_spbar_e'");
    target.ll_spbar_e = finder.castView(view, R.id.ll_spbar_e, "field 'll_spbar_e'");
    view = finder.findRequiredView(source, R.id.ll_spbar_f, "field 'll_spbar_f'");
    target.ll_spbar_f = finder.castView(view, R.id.ll_spbar_f, "field 'll_spbar_f'");
    view = finder.findRequiredView(source, R.id.ll_spbar_g, "field 'll_spbar_g'");
    target.ll_spbar_g = finder.castView(view, R.id.ll_spbar_g, "field 'll_spbar_g'");
    view = finder.findRequiredView(source, R.id.ll_spbar_h, "field 'll_spbar_h'");
    target.ll_spbar_h = finder.castView(view, R.id.ll_spbar_h, "field 'll_spbar_h'");
    view = finder.findRequiredView(source, R.id.ll_spbar_i, "field 'll_spbar_i'");
    target.ll_spbar_i = finder.castView(view, R.id.ll_spbar_i, "field 'll_spbar_i'");
    view = finder.findRequiredView(source, R.id.ll_spbar_j, "field 'll_spbar_j'");
    target.ll_spbar_j = finder.castView(view, R.id.ll_spbar_j, "field 'll_spbar_j'");
  }

  /**
   * Nulls all 21 fields that bind set, so the target no longer refers to these views. Code that
   * reads them after this gets null.
   */
  @Override public void unbind(T target) {
    target.btn_Review = null;
    target.tv_time_1_1 = null;
    target.tv_time_1_2 = null;
    target.tv_time_1_3 = null;
    target.tv_time_1_4 = null;
    target.tv_time_2_1 = null;
    target.tv_time_2_2 = null;
    target.tv_time_2_3 = null;
    target.tv_time_2_4 = null;
    target.ll_spbar_judge = null;
    target.ll_spbar_choose = null;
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
