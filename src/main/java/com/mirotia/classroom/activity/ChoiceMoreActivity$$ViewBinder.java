/*
 * Binds the activity's image_questions field to the view with id image_questions, throwing through
 * findRequiredView when that view is absent, and sets the field back to null on unbind.
 */
package com.mirotia.classroom.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotia.classroom.R;

public class ChoiceMoreActivity$$ViewBinder<T extends ChoiceMoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_questions, "field 'image_questions'");
    target.image_questions = finder.castView(view, R.id.image_questions, "field 'image_questions'");
  }

  @Override
  public void unbind(T target) {
    target.image_questions = null;
  }
}
