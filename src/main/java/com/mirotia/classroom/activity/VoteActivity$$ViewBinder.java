/*
 * Connects a VoteActivity to its inflated layout: bind finds the question image, the ten answer
 * radio buttons and the submit view by resource id, casts each into the matching field of the
 * target, and sends clicks on the eleven clickable views to the target's single onClick method.
 * unbind clears the same twelve fields again. bind has to run once the layout exists and before
 * any of these fields is read. unbind only nulls the fields and leaves the listeners on the views.
 */
package com.mirotia.classroom.activity;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotia.classroom.R;
import com.mirotia.classroom.view.PercentTextView;
import com.mirotia.classroom.view.TouchImageView;

public class VoteActivity$$ViewBinder<T extends VoteActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The question image is the only view here that gets no click listener. The description string
    // is used only in the error raised when the id is not found in source.
    view = (View) finder.findRequiredView(source, R.id.image_questions, "field 'image_questions'");
    target.image_questions = (TouchImageView) finder.castView(view, R.id.image_questions, "field 'image_questions'");
    // The description names the onClick method as well, because this view also gets a listener
    // below. The same view reference is used both for the cast and for setOnClickListener.
    view = (View) finder.findRequiredView(source, R.id.imb_a, "field 'RadioButton_A' and method 'onClick'");
    target.RadioButton_A = (RadioButton) finder.castView(view, R.id.imb_a, "field 'RadioButton_A'");
    // DebouncingOnClickListener holds back a burst of near-simultaneous clicks, so one tap reaches
    // onClick once. target is final so that the anonymous class can capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.imb_b, "field 'RadioButton_B' and method 'onClick'");
    target.RadioButton_B = (RadioButton) finder.castView(view, R.id.imb_b, "field 'RadioButton_B'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.imb_c, "field 'RadioButton_C' and method 'onClick'");
    target.RadioButton_C = (RadioButton) finder.castView(view, R.id.imb_c, "field 'RadioButton_C'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.imb_d, "field 'RadioButton_D' and method 'onClick'");
    target.RadioButton_D = (RadioButton) finder.castView(view, R.id.imb_d, "field 'RadioButton_D'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.imb_e, "field 'RadioButton_E' and method 'onClick'");
    target.RadioButton_E = (RadioButton) finder.castView(view, R.id.imb_e, "field 'RadioButton_E'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.imb_f, "field 'RadioButton_F' and method 'onClick'");
    target.RadioButton_F = (RadioButton) finder.castView(view, R.id.imb_f, "field 'RadioButton_F'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.imb_g, "field 'RadioButton_G' and method 'onClick'");
    target.RadioButton_G = (RadioButton) finder.castView(view, R.id.imb_g, "field 'RadioButton_G'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.imb_h, "field 'RadioButton_H' and method 'onClick'");
    target.RadioButton_H = (RadioButton) finder.castView(view, R.id.imb_h, "field 'RadioButton_H'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.imb_i, "field 'RadioButton_I' and method 'onClick'");
    target.RadioButton_I = (RadioButton) finder.castView(view, R.id.imb_i, "field 'RadioButton_I'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.imb_j, "field 'RadioButton_J' and method 'onClick'");
    target.RadioButton_J = (RadioButton) finder.castView(view, R.id.imb_j, "field 'RadioButton_J'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The submit view is a PercentTextView rather than a RadioButton, yet it shares the same
    // onClick entry point; VoteActivity tells it apart by its view id.
    view = (View) finder.findRequiredView(source, R.id.imb_submit, "field 'imb_submit' and method 'onClick'");
    target.imb_submit = (PercentTextView) finder.castView(view, R.id.imb_submit, "field 'imb_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every field that bind set, in the same order. The views themselves and their click
   * listeners are left as they are.
   */
  @Override public void unbind(T target) {
    target.image_questions = null;
    target.RadioButton_A = null;
    target.RadioButton_B = null;
    target.RadioButton_C = null;
    target.RadioButton_D = null;
    target.RadioButton_E = null;
    target.RadioButton_F = null;
    target.RadioButton_G = null;
    target.RadioButton_H = null;
    target.RadioButton_I = null;
    target.RadioButton_J = null;
    target.imb_submit = null;
  }
}
