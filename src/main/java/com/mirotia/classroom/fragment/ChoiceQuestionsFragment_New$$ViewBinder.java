/*
 * Looks up every view the choice-question fragment needs in an inflated layout, stores each one in
 * the fragment's matching field, and attaches listeners that pass clicks and checkbox toggles back
 * to the fragment. bind must run on the inflated root before the fragment reads any of these
 * fields, because the fragment's init and its handlers use them directly. The back, submit and six
 * radio views all route to one onClick, and the ten checkboxes all route to one onCheckedChanged,
 * so the fragment tells the sources apart by view id. unbind reverses only the field assignments.
 */
package com.mirotia.classroom.fragment;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotia.classroom.R;

/**
 * The type parameter lets one binder serve the fragment or any subclass of it, since every field
 * and handler touched here is declared on the fragment.
 */
public class ChoiceQuestionsFragment_New$$ViewBinder<T extends ChoiceQuestionsFragment_New> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView and then cast to the field's declared type with
   * castView. A missing id fails at once with the quoted description in the message, and a view of
   * the wrong class fails in castView the same way, so the layout and the field types must agree
   * before the fragment can open.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_questions, "field 'image_questions'");
    target.image_questions = finder.castView(view, R.id.image_questions, "field 'image_questions'");
    view = finder.findRequiredView(source, R.id.fbv_content, "field 'fbvContent'");
    target.fbvContent = finder.castView(view, R.id.fbv_content, "field 'fbvContent'");
    view = finder.findRequiredView(source, R.id.imb_back, "field 'imb_back' and method 'onClick'");
    target.imb_back = finder.castView(view, R.id.imb_back, "field 'imb_back'");
    // The debouncing wrapper ignores a tap on any debounced view until the main thread has run the
    // re-enable it posts after the previous tap, so a quick double tap on back or submit reaches
    // the fragment once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The fragment's onClick gets the tapped view itself, and its switch on getId picks the
          // branch; the same forwarding repeats for submit and for each radio button below.
          target.onClick(p0);
        }
      });
    // Submit shares onClick with the answer views; only this id makes the fragment score the
    // question and call onNext.
    view = finder.findRequiredView(source, R.id.imb_submit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = finder.castView(view, R.id.imb_submit, "field 'btnSubmit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // Radio buttons get a click listener, not a checked-change one, so tapping an option that is
    // already selected calls onClick again and simply stores the same letter.
    view = finder.findRequiredView(source, R.id.imb_a, "field 'RadioButton_A' and method 'onClick'");
    target.RadioButton_A = finder.castView(view, R.id.imb_a, "field 'RadioButton_A'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.imb_b, "field 'RadioButton_B' and method 'onClick'");
    target.RadioButton_B = finder.castView(view, R.id.imb_b, "field 'RadioButton_B'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.imb_c, "field 'RadioButton_C' and method 'onClick'");
    target.RadioButton_C = finder.castView(view, R.id.imb_c, "field 'RadioButton_C'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.imb_d, "field 'RadioButton_D' and method 'onClick'");
    target.RadioButton_D = finder.castView(view, R.id.imb_d, "field 'RadioButton_D'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.imb_yes, "field 'RadioButton_Yes' and method 'onClick'");
    target.RadioButton_Yes = finder.castView(view, R.id.imb_yes, "field 'RadioButton_Yes'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.imb_no, "field 'RadioButton_No' and method 'onClick'");
    target.RadioButton_No = finder.castView(view, R.id.imb_no, "field 'RadioButton_No'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // The option container and the radio group get no listeners; the fragment only shows or hides
    // them by question type.
    view = finder.findRequiredView(source, R.id.ll_choice_more, "field 'll_choice_more'");
    target.ll_choice_more = finder.castView(view, R.id.ll_choice_more, "field 'll_choice_more'");
    view = finder.findRequiredView(source, R.id.rg_choice, "field 'rg_choice'");
    target.rg_choice = finder.castView(view, R.id.rg_choice, "field 'rg_choice'");
    // Checkboxes are cast to CompoundButton to take a checked-change listener, which fires on
    // every change of state, whether it comes from a tap or from setChecked in code; each call
    // makes the fragment add or remove one letter in its answer list.
    view = finder.findRequiredView(source, R.id.cbox_a, "field 'CheckBox_A' and method 'onCheckedChanged'");
    target.CheckBox_A = finder.castView(view, R.id.cbox_a, "field 'CheckBox_A'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          // p1 is the new checked state. The fragment's handler ignores it and rereads isChecked
          // from its own field, which gives the same value because the listener runs after the
          // state has changed.
          target.onCheckedChanged(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.cbox_b, "field 'CheckBox_B' and method 'onCheckedChanged'");
    target.CheckBox_B = finder.castView(view, R.id.cbox_b, "field 'CheckBox_B'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChanged(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.cbox_c, "field 'CheckBox_C' and method 'onCheckedChanged'");
    target.CheckBox_C = finder.castView(view, R.id.cbox_c, "field 'CheckBox_C'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChanged(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.cbox_d, "field 'CheckBox_D' and method 'onCheckedChanged'");
    target.CheckBox_D = finder.castView(view, R.id.cbox_d, "field 'CheckBox_D'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChanged(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.cbox_e, "field 'CheckBox_E' and method 'onCheckedChanged'");
    target.CheckBox_E = finder.castView(view, R.id.cbox_e, "field 'CheckBox_E'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChanged(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.cbox_f, "field 'CheckBox_F' and method 'onCheckedChanged'");
    target.CheckBox_F = finder.castView(view, R.id.cbox_f, "field 'CheckBox_F'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChanged(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.cbox_g, "field 'CheckBox_G' and method 'onCheckedChanged'");
    target.CheckBox_G = finder.castView(view, R.id.cbox_g, "field 'CheckBox_G'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChanged(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.cbox_h, "field 'CheckBox_H' and method 'onCheckedChanged'");
    target.CheckBox_H = finder.castView(view, R.id.cbox_h, "field 'CheckBox_H'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChanged(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.cbox_i, "field 'CheckBox_I' and method 'onCheckedChanged'");
    target.CheckBox_I = finder.castView(view, R.id.cbox_i, "field 'CheckBox_I'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChanged(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.cbox_j, "field 'CheckBox_J' and method 'onCheckedChanged'");
    target.CheckBox_J = finder.castView(view, R.id.cbox_j, "field 'CheckBox_J'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChanged(p0, p1);
        }
      });
  }

  /**
   * Clears only the view fields. charList, score and the chosen answers keep their values, and the
   * listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    // Once these are null, fragment code that touches a view field, such as init, showChoiceCount
    // or the checkbox handler, throws NullPointerException, so none of it may run until bind is
    // called again.
    target.image_questions = null;
    target.fbvContent = null;
    target.imb_back = null;
    target.btnSubmit = null;
    target.RadioButton_A = null;
    target.RadioButton_B = null;
    target.RadioButton_C = null;
    target.RadioButton_D = null;
    target.RadioButton_Yes = null;
    target.RadioButton_No = null;
    target.ll_choice_more = null;
    target.rg_choice = null;
    target.CheckBox_A = null;
    target.CheckBox_B = null;
    target.CheckBox_C = null;
    target.CheckBox_D = null;
    target.CheckBox_E = null;
    target.CheckBox_F = null;
    target.CheckBox_G = null;
    target.CheckBox_H = null;
    target.CheckBox_I = null;
    target.CheckBox_J = null;
  }
}
