/*
 * Connects QuestionActivity's fields and click handling to views found in the given source. bind
 * looks up each required view by id, casts it and stores it in the target's field. For four ids it
 * also attaches a debouncing click listener that forwards to the target's single onViewClicked.
 * unbind clears the three stored fields, but the listeners stay on the views.
 */
package com.mirotia.classroom.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotia.classroom.R;

@SuppressWarnings("unchecked")
public class QuestionActivity$$ViewBinder<T extends QuestionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent and names the field in its message, so a layout
    // missing any of these views stops binding here.
    view = finder.findRequiredView(source, R.id.board_view, "field 'boardView'");
    target.boardView = finder.castView(view, R.id.board_view, "field 'boardView'");
    view = finder.findRequiredView(source, R.id.question_color_tv, "field 'question_color_tv' and method 'onViewClicked'");
    target.question_color_tv = finder.castView(view, R.id.question_color_tv, "field 'question_color_tv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imb_submit, "field 'imb_submit' and method 'onViewClicked'");
    target.imb_submit = finder.castView(view, R.id.imb_submit, "field 'imb_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back-out and clear views are only clicked, never stored, so no field is set here or
    // cleared in unbind for them.
    view = finder.findRequiredView(source, R.id.question_backout_tv, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.question_clear_tv, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.boardView = null;
    target.question_color_tv = null;
    target.imb_submit = null;
  }
}
