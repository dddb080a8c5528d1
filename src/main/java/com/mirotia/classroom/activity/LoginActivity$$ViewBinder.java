/*
 * Binds the login screen's six views into a LoginActivity's fields and clears them again. bind
 * looks up each id in the source and casts it to the field's type, and unbind nulls the same six
 * fields so the activity drops its view references.
 */
package com.mirotia.classroom.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotia.classroom.R;

public class LoginActivity$$ViewBinder<T extends com.mirotia.classroom.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required, so findRequiredView fails with the quoted field description when an id
   * is absent. Binding then stops at that view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = finder.castView(view, R.id.username, "field 'username'");
    view = finder.findRequiredView(source, R.id.lauger_set, "field 'setLauger'");
    target.setLauger = finder.castView(view, R.id.lauger_set, "field 'setLauger'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.login, "field 'login'");
    target.login = finder.castView(view, R.id.login, "field 'login'");
    view = finder.findRequiredView(source, R.id.set, "field 'set'");
    target.set = finder.castView(view, R.id.set, "field 'set'");
    view = finder.findRequiredView(source, R.id.hint, "field 'hint'");
    target.hint = finder.castView(view, R.id.hint, "field 'hint'");
  }

  @Override public void unbind(T target) {
    target.username = null;
    target.setLauger = null;
    target.password = null;
    target.login = null;
    target.set = null;
    target.hint = null;
  }
}
